package com.zaltenex.run.impl;

import com.zaltenex.ApplicationUI;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.PropertyEditor;
import com.zaltenex.prop.StandaloneEditorController;
import com.zaltenex.run.EditorRuntimeBuilderPropertyPage;
import com.zaltenex.run.prop.EditorRuntimeBuilderProps;
import com.galvedor.prop.PropCnr;
import com.galvedor.run.RuntimeBuilderSettings;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Property editor page for the runtime builder settings
 */
public class RuntimeBuilderPropertyPage
	{
	/**
	 * Kept to read the error severity of the whole property tree when errors are refreshed.
	 */
	private final EditorRuntimeBuilderProps props;

	/**
	 * Set to null when the editor widget is disposed, so setFocus after disposal throws
	 * NullPointerException.
	 */
	PropertyEditor editor;

	/**
	 * Create the PropertyEditor for the runtime builder file or within iizi
	 *
	 * @param builder the runtime builder plugin
	 * @param composite the parent composite
	 * @param model the application model
	 * @param configIFile The configuration file instance
	 * @param props the initial properties of the runtime builder
	 * @param page The property page when shown within iizi
	 */
	RuntimeBuilderPropertyPage(
			EclipseRuntimeBuilder builder,
			Composite composite,
			ModuleModel model,
			IFile configIFile,
			EditorRuntimeBuilderProps props,
			EditorRuntimeBuilderPropertyPage page)
		{
		this.props = props;

		// create the editor controller
		StandaloneEditorController controller = new StandaloneEditorController(composite.getShell(), model);
		try
			{
			// create the properties editor
			editor = new PropertyEditor(controller, composite, EditableProps0.setup, false, false, null, SWT.BORDER, 0);
			editor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			editor.setTitle(ApplicationUI.getInstance().getImage("iizi_run.png"), "iiziRun Builder properties");
			editor.setEditedPropertiesForPopupWindows(new PropCnr[] { props });
			editor.addDisposeListener((event) -> { editor = null; });
			}
		catch (Exception e)
			{
			// Setup failures become an InternalError, so createPage propagates it instead of
			// showing a half-built page.
			throw new InternalError("Cannot create properties", e);
			}

		// update the layout of the page and it's scrollbars
		page.layoutScrollbars();
		}

	public void setFocus()
		{
		editor.setFocus();
		}

	void refreshErrors(RuntimeBuilderSettings settings)
		{
		// determine the error state of the property tree
		boolean visible = props.getPropTreeErrorSeverity(false) <= 0;

		// refresh the error state
		showErrors(visible);
		}

	/**
	 * Currently does nothing with the state it receives.
	 */
	void showErrors(boolean visible)
		{
		}
	}
