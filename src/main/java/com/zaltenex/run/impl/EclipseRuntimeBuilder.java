package com.zaltenex.run.impl;

import com.zaltenex.Activator;
import com.zaltenex.Console;
import com.zaltenex.editor.PropHelper;
import com.zaltenex.project.FileExtension;
import com.zaltenex.project.Folder;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.prop.PropertyEditorSetup;
import com.zaltenex.prop.tooltip.TooltipItem;
import com.zaltenex.run.EditorRuntimeBuilderPropertyPage;
import com.zaltenex.run.IRuntimeBuilder;
import com.zaltenex.run.prop.EditorRuntimeBuilderProps;
import com.zaltenex.text.prop.EditorTextTable;
import com.galvedor.ILog;
import com.galvedor.IPrintAdapter;
import com.galvedor.app.BuildException;
import com.galvedor.app.CancelException;
import com.galvedor.event.RemoteEvent;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.KStringProp;
import com.galvedor.prop.PlainKStringProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropException;
import com.galvedor.prop.PropValidateException;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.prop.ReferenceString;
import com.galvedor.prop.TextTableReference;
import com.galvedor.run.BuilderError;
import com.galvedor.run.RuntimeBuilderInitialSetup;
import com.galvedor.run.RuntimeBuilderSettings;
import com.galvedor.run.common.CodeModifier;
import com.galvedor.text.KString;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.transform.TransformerException;

import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.resizers.configurations.Rendering;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.progress.ProgressMonitorFocusJobDialog;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Eclipse plug-in that registers itself as the runtime builder while started, prepares projects
 * (text table, assets and icons), verifies the builder settings and runs builds.
 */
public class EclipseRuntimeBuilder extends AbstractUIPlugin implements IRuntimeBuilder
	{
	/** Runtime builder plugin id */
	public static final String PLUGIN_ID = "com.zaltenex.run";

	/**
	 * Set in start and cleared in stop, so getInstance returns null while the plug-in is not
	 * started.
	 */
	private static EclipseRuntimeBuilder instance;

	private EditableProps0 editableProps;
	private EclipseCodeModifier codeModifier;
	private boolean codeModifierFailed;
	private Set<String> requiredTextIds;
	private boolean requiredTextIdsFailed;
	private IPrintAdapter printAdapter;

	/**
	 * Errors handed in from outside; verify merges them once and then clears the field.
	 */
	private ArrayList<BuilderError> pendingErrors;

	/**
	 * constructor
	 */
	public EclipseRuntimeBuilder()
		{ }


	// ----------------------------------------
	// org.eclipse.ui.plugin.AbstractUIPlugin
	// ----------------------------------------


	@Override
	public void start(BundleContext context) throws Exception
		{
		// The bundle must be started before it is published as the runtime builder.
		super.start(context);

		// register this plugin as the runtime builder
		Activator.setRuntimeCreation(this);
		instance = this;
		}

	/**
	 * Unregisters in the reverse order of start, before the bundle is stopped.
	 */
	@Override
	public void stop(BundleContext context) throws Exception
		{
		instance = null;
		Activator.setRuntimeCreation(null);

		super.stop(context);
		}

	/**
	 * Gets the instance of this plug-in.
	 *
	 * @return The instance as EclipseRuntimeBuilder.
	 */
	public static EclipseRuntimeBuilder getInstance()
		{
		return instance;
		}


	/**
	 * Runs the preparation as a background job shown in a progress dialog and always returns true
	 * at once; failures only surface as the job status.
	 */
	@Override
	public boolean initializeRuntimeBuilder(Shell shell, EditorRuntimeBuilderProps props, RuntimeBuilderInitialSetup setup, EditorRuntimeBuilderPropertyPage page)
		{
		final ModuleModel model = props.getModuleModel();
		final IProject project = model.getProject();

		final String title = "Initializing project '" + project.getName() + "' for Runtime Builder";

		// Job for the activity
		Job job = new Job(title)
			{
			@Override
			protected IStatus run(IProgressMonitor monitor)
				{
				try
					{
					IStatus status = prepareRuntime(title, model, project, props, setup, monitor);

					// Settings are saved on the UI thread and only when preparation succeeded; a
					// cancel status skips the save.
					if (page != null && status.isOK())
						shell.getDisplay().syncExec(() -> { page.saveSettings(); });

					return status;
					}
				catch (Throwable e)
					{
					// Any throwable, including runtime errors, becomes an error status so the job
					// never ends with an exception.
					return Activator.createErrorStatus("Failed initializing Runtime Builder for project", e);
					}
				finally
					{
					// finish the progress monitoring
					monitor.done();

					// if the properties may be visible
					if (page != null)
						{
						// check for structure errors
						PropCnr parent = props.getParent();
						// Re-verifies the parent container even on failure or cancel, so structure
						// errors show after a partial run.
						if (parent != null)
							PropHelper.queueVerify(parent);
						}
					}
				}
			};

		// launch the job in the Progress Monitor dialog
		new ProgressMonitorFocusJobDialog(shell).show(job, shell);

		// run the activity in background
		job.schedule();

		return true;
		}

	/**
	 * Prepares the project for the runtime builder by creating the output folder, the text table and the icons.
	 *
	 * @param taskName The name of the task.
	 * @param model The module model instance.
	 * @param project The Eclipse project.
	 * @param props The runtime builder properties.
	 * @param setup The initial setup set by the user.
	 * @param monitor The progress monitor instance.
	 * @return A status.
	 *
	 * @throws CoreException when a resource operation failed
	 */
	private IStatus prepareRuntime(String taskName, ModuleModel model, IProject project, EditorRuntimeBuilderProps props, RuntimeBuilderInitialSetup setup, IProgressMonitor monitor) throws CoreException, FileNotFoundException, IOException, TransformerException, PropValidateException, PropException
		{
		// A separate modifier is created here, so a failed getCodeModifier does not block
		// preparation; its constructor may throw IOException.
		CodeModifier modifier = new EclipseCodeModifier();
		// The icons zip stays open for every copyIcon call and is closed when the try block ends,
		// including on early cancel returns.
		try (ZipFile iconsZip = modifier.getZipFile("icons.zip"))
			{
			// calculate number of steps
			int cntWork = 14 + RuntimeBuilderSettings.TOTAL_ICONS_COUNT;
			if (setup.transparentIconFile != null)
				cntWork++;
			if (setup.opaqueIconFile != null)
				cntWork++;

			// if initial cancel signaled
			if (monitor.isCanceled())
				return Status.CANCEL_STATUS;

			// initialize process
			monitor.beginTask(taskName, cntWork);

			// if a transparent-background icon bitmap is selected
			BufferedImage transparentIcon = null;
			BufferedImage opaqueIcon = null;
			if (setup.transparentIconFile != null)
				{
				// scale(1.0) loads the image at its original size; resizing happens per icon in
				// copyIcon.
				transparentIcon = Thumbnails.of(setup.transparentIconFile).scale(1.0).asBufferedImage();
				monitor.worked(1);
				}

			// if an opaque-background icon bitmap is selected
			if (setup.opaqueIconFile != null)
				{
				opaqueIcon = Thumbnails.of(setup.opaqueIconFile).scale(1.0).asBufferedImage();
				monitor.worked(1);
				}

			// refresh the project
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			// The refresh is weighted as 10 of the 14 fixed work units.
			monitor.worked(10);

			// if cancel signaled
			if (monitor.isCanceled())
				return Status.CANCEL_STATUS;

			// ensure that the output subfolder exists
			IFolder outFolder = props.getOutputIFolder();
			if (!outFolder.exists())
				{
				outFolder.create(true, true, monitor);
				}
			monitor.worked(1);

			// create the language table with the text strings required in a customized iiziRun
			EditorTextTable textTable = new EditorTextTable(Atom.get(setup.textTableName));
			textTable.setDescription("Main text table in English for the customized iiziRun");
			textTable.setLanguageCode("en");
			// Every string from the code modifier is added. An existing table file is fully
			// overwritten, so manual edits to it are lost.
			textTable.setAutomaticTranslationFromTableEnabled(true);
			textTable.setMustDefineDerivedEntries(true);
			textTable.setEntryVerificationEnabled(false);
			for (Map.Entry<String, String> entry : modifier.getLanguageStringsMap(null).entrySet())
				{
				textTable.addProp(new KStringProp(Atom.get(entry.getKey()), entry.getValue()));
				}

			// create or update the text table
			IFile tableIFile = model.getTextTableModuleFolder().getDirectory().getFile(setup.textTableName + FileExtension.TEXT.extension);
			if (tableIFile.exists())
				tableIFile.setContents(Activator.createInputStream(textTable), true, true, monitor);
			else
				tableIFile.create(Activator.createInputStream(textTable), true, monitor);
			monitor.worked(1);

			// if cancel signaled
			if (monitor.isCanceled())
				return Status.CANCEL_STATUS;

			// ensure that the assets folder exists
			IFolder assetsFolder = model.getAssetsModuleFolder().getDirectory().getFolder(setup.assetFolder);
			if (!assetsFolder.exists())
				{
				assetsFolder.create(true, true, monitor);
				}
			monitor.worked(1);

			// ensure that the icons folder exists in the assets folder
			IFolder iconsFolder = assetsFolder.getFolder("icons");
			if (!iconsFolder.exists())
				{
				iconsFolder.create(true, true, monitor);
				}
			monitor.worked(1);

			// create standard icons
			for (String iconFile : RuntimeBuilderSettings.ICONS_COMMON)
				{
				copyIcon(iconsFolder, iconFile, transparentIcon, iconsZip, monitor);
				}

			// create Android standard icons
			for (String iconFile : RuntimeBuilderSettings.ICONS_ANDROID_STANDARD)
				{
				copyIcon(iconsFolder, iconFile, transparentIcon, iconsZip, monitor);
				}

			// create iOS icons - using the opaque icon when selected
			BufferedImage iosSource = opaqueIcon != null ? opaqueIcon : transparentIcon;
			for (String iconFile : RuntimeBuilderSettings.ICONS_IOS)
				{
				copyIcon(iconsFolder, iconFile, iosSource, iconsZip, monitor);
				}
			}

		// return confirmation status
		return Status.OK_STATUS;
		}

	/**
	 * Writes one icon to iconsFolder/path, replacing any existing file. Path is "name" or
	 * "sub/name"; only the first '/' splits it. A purely numeric base name such as "36.png" marks
	 * a square icon of that size in pixels.
	 */
	private void copyIcon(IFolder iconsFolder, String path, BufferedImage source, ZipFile iconsZip, IProgressMonitor monitor) throws IOException, CoreException
		{
		// determine the icon subfolder and file name
		String iconFolder;
		String iconId;
		int separatorAt = path.indexOf('/');

		// if no subfolder has been defined
		if (separatorAt < 0)
			{
			iconFolder = null;
			iconId = path;
			}
		else
			{
			iconFolder	= path.substring(0, separatorAt);
			iconId 		= path.substring(separatorAt + 1);
			}

		// determine icon size and icon file name from iconId like "36.png"
		int iconSize = -1;
		// With no '.' in the name, substring(0, -1) throws StringIndexOutOfBoundsException, which
		// the catch below does not handle.
		int extensionAt = iconId.indexOf('.');
		// A non-numeric base name such as "splash.png" leaves iconSize at -1, and the file is then
		// copied from the zip unchanged.
		try
			{ iconSize = Integer.parseInt(iconId.substring(0, extensionAt)); }
		catch (NumberFormatException e)
			{ }

		// ensure that the subfolder exists
		IFolder destFolder = iconFolder != null ? iconsFolder.getFolder(iconFolder) : iconsFolder;
		if (!destFolder.exists())
			{
			destFolder.create(true, true, monitor);
			}

		// access the target iFile
		IFile iconFile = destFolder.getFile(iconId);

		// if a small square PNG file is to be created by resizing the source
		InputStream stream;
		// A 36.png entry with a source image becomes a 36x36 PNG; forceSize ignores the source
		// aspect ratio.
		if (iconSize >= 0 && source != null)
			{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Thumbnails.of(source).outputFormat("png").rendering(Rendering.QUALITY).forceSize(iconSize, iconSize).toOutputStream(output);
			stream = new ByteArrayInputStream(output.toByteArray());
			}
		else
			{
			// Sized icons without a source share one zip entry per size, "icons/36.png", whatever
			// their subfolder; other names are looked up as "icons/" + path.
			ZipEntry entry = iconsZip.getEntry(iconSize < 0 ? "icons/" + path : "icons/" + iconSize + ".png");
			if (entry == null)
				throw new FileNotFoundException("Entry not found: icons/" + path);
			stream = iconsZip.getInputStream(entry);
			}
		try
			{
			if (iconFile.exists())
				iconFile.setContents(stream, true, true, monitor);
			else
				iconFile.create(stream, true, monitor);
			}
		finally
			{
			// Closes both the zip entry stream and the in-memory stream once the file is written.
			stream.close();
			}
		monitor.worked(1);
		}

	/**
	 * Remembered from createPage.
	 */
	File projectDir;
	/**
	 * Reset to null when the parent composite is disposed, so callbacks must check it for null.
	 */
	private RuntimeBuilderPropertyPage propertyPage;

	@Override
	public void createPage(Composite parent, ModuleModel model, IFile configIFile, EditorRuntimeBuilderProps props, EditorRuntimeBuilderPropertyPage page)
		{
		// Set before the page is built, so the first verify can use the project location.
		projectDir = model.getProject().getLocation().toFile();

		// clear all property errors
		clearPropErrors(props);

		// create the runtime builder properties editor page
		propertyPage = new RuntimeBuilderPropertyPage(this, parent, model, configIFile, props, page);

		// create a first verification result immediately
		verify(props, projectDir, null);

		// add an listener to get notified when the page is disposed
		parent.addListener(SWT.Dispose, event -> propertyPage = null);
		}

	/**
	 * Clears all property errors.
	 *
	 * @param propCnr The property container to be cleared.
	 */
	private static void clearPropErrors(PropCnr propCnr)
		{
		// discard the errors of the parent container
		propCnr.setPropError(null);

		// for each direct child property
		for (GProp prop : propCnr.getProps())
			{
			// if the property is a container
			if (prop instanceof PropCnr)
				{
				// Recurses into nested containers; only leaf properties and container nodes have
				// their errors cleared.
				clearPropErrors((PropCnr)prop);
				}

			// if the property is a standard property
			else
				{
				prop.setPropError(null);
				}
			}
		}

	/**
	 * Passes the error state on to the property page when it is shown.
	 *
	 * @param props The editor runtime properties
	 * @param visible The error state flag handed to the property page.
	 */
	@Override
	public void onErrors(EditorRuntimeBuilderProps props, boolean visible)
		{
		// pass the error state on to the property page
		final RuntimeBuilderPropertyPage propertyPage = this.propertyPage;
		if (propertyPage != null)
			propertyPage.showErrors(visible);
		}

	@Override
	public PropertyEditorSetup getPropertyEditorSetup()
		{
		// The same setup is shared by all instances.
		return EditableProps0.setup;
		}

	@Override
	public PropCnrEditorProperties getEditProperties(PropCnr propCnr)
		{
		if (editableProps == null)
			editableProps = new EditableProps0();
		return editableProps.getEditProperties(propCnr);
		}

	@Override
	public EditorRuntimeBuilderProps createNew(ModuleModel parent, RuntimeBuilderInitialSetup setup)
		{
		// Defaults for a new configuration; the text table reference has the form
		// "project:/textFolder/table", matching the file prepareRuntime writes.
		EditorRuntimeBuilderProps props = new EditorRuntimeBuilderProps(Atom.SYSTEM);
		props.setString("build_version", "0.0.1");
		props.setString("app_id", "com.acme.app");
		props.setString("app_name", "AcmeApp");

		props.setString("assets_folder", setup.assetFolder);

		props.setPropValue("app_textTable",
				new ReferenceString(parent.getProject().getName()
						+ ":/"
						+ Folder.TEXT.folderName
						+ "/"
						+ setup.textTableName)
				, TextTableReference.class);
		props.setPropValue("app_locName",
				KString.newPlainKString("Localized name of the App"),
				PlainKStringProp.class);
		props.setPropValue("app_descr",
				KString.newPlainKString("Description of the App"),
				PlainKStringProp.class);
		props.setPropValue("author_name",
				KString.newPlainKString("Acme Inc."),
				PlainKStringProp.class);
		props.setString("author_email", "info@acme.com");
		props.setString("author_href", "https://www.acme.com");
		return props;
		}

	@Override
	public List<TooltipItem> getTooltipPropertyList()
		{
		// No tooltip properties are offered.
		return null;
		}

	@Override
	public CodeModifier getCodeModifier()
		{
		// Creation is tried once; after an IOException codeModifierFailed keeps this returning
		// null without retrying.
		if (codeModifier == null && !codeModifierFailed)
			{
			// try to create the CodeModifier
			try
				{
				codeModifier = new EclipseCodeModifier();
				}
			catch (IOException e)
				{
				// log as severe and never retry
				codeModifierFailed = true;
				ILog.SEVERE(getClass(), "Failed loading the EclipseCodeModifier instance", e);
				}
			}
		return codeModifier;
		}

	@Override
	public Set<String> getRequiredTextIDs(RuntimeBuilderSettings settings)
		{
		// if extraction of the text IDs has not been tried yet
		if (requiredTextIds == null && !requiredTextIdsFailed)
			{
			// ensure that the code modifier has been loaded
			CodeModifier modifier = getCodeModifier();

			// if the loading has failed - never try again
			if (modifier == null)
				{
				// The failure is remembered, so later calls return null even if other settings are
				// passed.
				requiredTextIdsFailed = true;
				}

			// if the CodeModifier is available
			else
				{
				try
					{
					// The IDs are cached from the first call, so later settings arguments are
					// ignored.
					requiredTextIds = modifier.getLanguageStringsMap(settings).keySet();
					}
				catch (IOException e)
					{
					// log as severe and never retry
					requiredTextIdsFailed = true;
					ILog.SEVERE(getClass(), "Failed loading the required text IDs from \"www/js/msg.js\"", e);
					}
				}
			}

		// return the collected value or null on failure
		return requiredTextIds;
		}

	@Override
	public void verify(EditorRuntimeBuilderProps props, File projectDir, PropVerification verification)
		{
		// Runs settings verification, merges pending errors, refreshes the page and optionally
		// fills the verification list.
		final ArrayList<BuilderError> errors = new ArrayList<>();

		// verify the runtime builder settings
		RuntimeBuilderSettings settings = new RuntimeBuilderSettings(props);

		// collect the text IDs known by the code modifier
		Set<String> ids = null;
		try
			{
			// A fresh modifier is loaded on each call; if loading fails, ids stays null for
			// settings.verify.
			ids = new EclipseCodeModifier().getLanguageStringsMap(null).keySet();
			}
		catch (IOException e)
			{
			ILog.SEVERE(getClass(), "Failed loading the text IDs of the code modifier", e);
			}
		settings.verify(true, false, projectDir, ids, errors);

		// if any errors have been sent from the outside
		final ArrayList<BuilderError> pending = pendingErrors;
		if (pending != null)
			{
			// for each error - if not having created it from a settings property
			pendingErrors = null;
			for (BuilderError error : pending)
				{
				// add it to the collection
				if (!errors.contains(error))
					errors.add(error);
				}
			}

		// refresh the error state of the property page
		final RuntimeBuilderPropertyPage propertyPage = this.propertyPage;
		if (propertyPage != null)
			propertyPage.refreshErrors(settings);

		// if a verification list should be updated
		if (verification != null)
			{
			// recreate the errors on the property container
			int num = 0;
			for (BuilderError error : errors)
				{
				// if the property still exists
				GProp prop = props.getProp(error.name);

				// create a verification entry for the property-related error
				PropVerificationError.Severity severity = error.isError ? PropVerificationError.Severity.ERROR : PropVerificationError.Severity.WARNING;
				// Each error gets an id such as "e0-app_id" so two errors on the same property
				// stay distinct; errors for unknown names attach to the container.
				PropVerificationError verError = prop != null
						? new PropVerificationError("e" + num + "-" + error.name, severity, error.location, prop, error.error, new String[0])
						: new PropVerificationError(props, error.name, severity, error.location, error.error, new String[0]);

				verification.add(verError);
				num++;
				}
			}
		}

	@Override
	public IStatus buildRuntime(IProgressMonitor monitor, RuntimeBuilderSettings settings, IPrintAdapter printAdapter, boolean generateStores) throws CoreException, CancelException, BuildException, IOException, PropException
		{
		try
			{
			// build the runtime using the custom builder
			CustomAppBuilder builder = new CustomAppBuilder(monitor, settings, printAdapter);
			// monitor.done runs even when the build throws.
			return builder.build(generateStores);
			}

		// always clean up
		finally
			{
			monitor.done();
			}
		}

	@Override
	public boolean processRemoteEvent(EditorRuntimeBuilderProps props, File projectDir, RemoteEvent event)
		{
		boolean mustRefreshErrors = false;
		// Only event 5 (print to console) is handled; other IDs are ignored.
		switch (event.getEventID())
			{
			// print a message to the console
			case 5:

				// if no print adapter is set yet
				if (printAdapter == null)
					{
					// use the print adapter of the console
					printAdapter = Console.getPrintAdapter();
					}
				// A missing parameter container prints an empty line; otherwise parameter "s" is
				// printed.
				PropCnr parameters = event.getParameters();
				if (parameters == null)
					printAdapter.println();
				else
					printAdapter.println(parameters.getString("s"));
				break;
			}

		// the errors never need to be refreshed
		return mustRefreshErrors;
		}

	}
