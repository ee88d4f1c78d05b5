// Stand-in for the IDE's interface of a runtime builder plug-in.
package com.zaltenex.run;

import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.prop.PropertyEditorSetup;
import com.zaltenex.prop.tooltip.TooltipItem;
import com.zaltenex.run.prop.EditorRuntimeBuilderProps;
import com.galvedor.IPrintAdapter;
import com.galvedor.app.BuildException;
import com.galvedor.app.CancelException;
import com.galvedor.event.RemoteEvent;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.prop.PropVerification;
import com.galvedor.run.RuntimeBuilderInitialSetup;
import com.galvedor.run.RuntimeBuilderSettings;
import com.galvedor.run.common.CodeModifier;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public interface IRuntimeBuilder
	{
	boolean initializeRuntimeBuilder(Shell shell, EditorRuntimeBuilderProps props, RuntimeBuilderInitialSetup setup, EditorRuntimeBuilderPropertyPage page);

	void createPage(Composite parent, ModuleModel model, IFile configIFile, EditorRuntimeBuilderProps props, EditorRuntimeBuilderPropertyPage page);

	void onErrors(EditorRuntimeBuilderProps props, boolean visible);

	PropertyEditorSetup getPropertyEditorSetup();

	PropCnrEditorProperties getEditProperties(PropCnr propCnr);

	EditorRuntimeBuilderProps createNew(ModuleModel parent, RuntimeBuilderInitialSetup setup);

	List<TooltipItem> getTooltipPropertyList();

	CodeModifier getCodeModifier();

	Set<String> getRequiredTextIDs(RuntimeBuilderSettings settings);

	void verify(EditorRuntimeBuilderProps props, File projectDir, PropVerification verification);

	IStatus buildRuntime(IProgressMonitor monitor, RuntimeBuilderSettings settings, IPrintAdapter printAdapter, boolean generateStores) throws CoreException, CancelException, BuildException, IOException, PropException;

	boolean processRemoteEvent(EditorRuntimeBuilderProps props, File projectDir, RemoteEvent event);
	}
