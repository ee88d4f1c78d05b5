// Stand-in for the IDE's property editor: a title, then a labelled text field for each editable property.
package com.zaltenex.prop;

import com.galvedor.prop.PropCnr;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PropertyEditor extends Composite
	{
	private final PropertyEditorSetup setup;
	private final CLabel title;

	public PropertyEditor(StandaloneEditorController controller, Composite parent, PropertyEditorSetup setup, boolean readOnly, boolean flat, Object context, int style, int options)
		{
		super(parent, style);
		this.setup = setup;
		setLayout(new GridLayout(2, false));
		title = new CLabel(this, SWT.NONE);
		title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		}

	public void setTitle(Image image, String text)
		{
		title.setImage(image);
		title.setText(text);
		}

	public void setEditedPropertiesForPopupWindows(PropCnr[] containers)
		{
		for (PropCnr container : containers)
			{
			PropCnrEditorProperties editProperties = setup.getEditProperties(container, false);
			if (editProperties == null)
				continue;
			for (Object key : editProperties.keys)
				{
				String name = key.toString();
				new Label(this, SWT.NONE).setText(setup.bundle.getString(name));
				Text text = new Text(this, SWT.BORDER);
				text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				String value = container.getString(name);
				text.setText(value == null ? "" : value);
				text.addModifyListener(event -> container.setString(name, text.getText()));
				}
			}
		layout();
		}
	}
