/*
 * Opens the runtime builder property page in a real Shell and runs the project preparation job.
 * The test thread pumps the SWT event loop itself until the job manager reports that the job is
 * done. openPage does what the IDE does; initialize listens for the job's result, starts the
 * preparation, and dispatches events until that result arrives and the queue is empty. The tests
 * then check the page's labels, the files written, icons resized from a chosen image or taken from
 * icons.zip, and that a failed preparation saves nothing.
 */
package com.zaltenex.run.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaltenex.prop.PropertyEditor;
import com.zaltenex.run.EditorRuntimeBuilderPropertyPage;
import com.zaltenex.run.prop.EditorRuntimeBuilderProps;
import com.galvedor.run.RuntimeBuilderInitialSetup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The property page and the project preparation, in a Shell with the SWT event loop run here.
 */
class ProjectPageTest
	{
	@TempDir
	Path dir;

	private final EclipseRuntimeBuilder builder = new EclipseRuntimeBuilder();
	private final Display display = Display.getDefault();
	/**
	 * JUnit creates a new instance for each test, so each test gets its own Shell on the shared
	 * default Display, and closeShell disposes it.
	 */
	private final Shell shell = new Shell(display);

	@AfterEach
	void closeShell()
		{
		shell.dispose();
		}

	private EditorRuntimeBuilderPropertyPage openPage(EditorRuntimeBuilderProps props)
		{
		IFile configIFile = props.getModuleModel().getProject().getFile("runtime.xml");
		EditorRuntimeBuilderPropertyPage page = new EditorRuntimeBuilderPropertyPage(shell, configIFile, props);
		builder.createPage(shell, props.getModuleModel(), configIFile, props, page);
		return page;
		}

	/**
	 * Sets result[0] from whichever job finishes first and wakes the display thread so the loop
	 * rechecks it. After the result arrives, queued events are drained so the page's follow-up
	 * work runs. The listener is removed in finally so jobs from later tests do not write into
	 * this array.
	 */
	private IStatus initialize(EditorRuntimeBuilderProps props, RuntimeBuilderInitialSetup setup)
		{
		IStatus[] result = new IStatus[1];
		IJobChangeListener listener = new JobChangeAdapter()
			{
			@Override
			public void done(IJobChangeEvent event)
				{
				result[0] = event.getResult();
				display.wake();
				}
			};
		Job.getJobManager().addJobChangeListener(listener);
		try
			{
			assertTrue(builder.initializeRuntimeBuilder(shell, props, setup, openPage(props)));
			while (result[0] == null)
				if (!display.readAndDispatch())
					display.sleep();
			while (display.readAndDispatch())
				{ }
			return result[0];
			}
		finally
			{
			Job.getJobManager().removeJobChangeListener(listener);
			}
		}

	@Test
	void pageHasALabelledRowForEachEditableProperty()
		{
		EditorRuntimeBuilderProps props = TestProjects.newProps(builder, dir);
		openPage(props);

		PropertyEditor editor = (PropertyEditor)shell.getChildren()[0];
		// Only controls whose class is exactly Label are counted. The check expects one label per
		// key in the English EditableProps0 bundle, with build_version first.
		List<String> labels = Stream.of(editor.getChildren()).filter(control -> control.getClass() == Label.class)
				.map(control -> ((Label)control).getText()).collect(Collectors.toList());
		ResourceBundle bundle = ResourceBundle.getBundle(EditableProps0.class.getName(), Locale.ENGLISH);
		assertEquals(bundle.keySet().size(), labels.size());
		assertEquals(bundle.getString("build_version"), labels.get(0));
		assertTrue(labels.contains(bundle.getString("app_id")));
		}

	@Test
	void preparationWritesOutputFolderTextTableAndIconsResizedFromTheChosenIcon() throws Exception
		{
		EditorRuntimeBuilderProps props = TestProjects.newProps(builder, dir);
		props.setString("output_path", "out");
		File iconFile = dir.resolve("icon.png").toFile();
		BufferedImage red = new BufferedImage(100, 50, BufferedImage.TYPE_INT_ARGB);
		// Fills every pixel with opaque red (alpha ff), so any pixel of an icon derived from this
		// image must be 0xffff0000.
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 50; y++)
				red.setRGB(x, y, 0xffff0000);
		ImageIO.write(red, "png", iconFile);

		IStatus status = initialize(props, TestProjects.setup(iconFile));

		assertTrue(status.isOK(), status.toString());
		assertTrue(Files.isDirectory(dir.resolve("out")));
		String table = Files.readString(dir.resolve("text/AppTexts.text"));
		assertTrue(table.contains("Connecting to the server..."), table);
		BufferedImage icon = ImageIO.read(dir.resolve("assets/app/icons/android/36.png").toFile());
		assertEquals(36, icon.getWidth());
		assertEquals(36, icon.getHeight());
		// A red centre pixel on a 36 by 36 icon means the 100 by 50 image was scaled, not copied.
		assertEquals(0xffff0000, icon.getRGB(18, 18));
		// a named icon is not resized but copied from icons.zip
		assertEquals(1280, ImageIO.read(dir.resolve("assets/app/icons/splash.png").toFile()).getWidth());
		// the page saved the settings
		assertTrue(Files.readString(dir.resolve("runtime.xml")).contains("com.acme.app"));
		}

	@Test
	void preparationWithoutIconTakesTheIconsFromTheZip() throws Exception
		{
		EditorRuntimeBuilderProps props = TestProjects.newProps(builder, dir);
		props.setString("output_path", "out");

		IStatus status = initialize(props, TestProjects.setup(null));

		assertTrue(status.isOK(), status.toString());
		BufferedImage icon = ImageIO.read(dir.resolve("assets/app/icons/ios/120.png").toFile());
		assertEquals(120, icon.getWidth());
		// Pixel value 0 is fully transparent, which the icon taken from the zip has at its centre,
		// unlike the red one.
		assertEquals(0, icon.getRGB(60, 60));
		}

	@Test
	void failedPreparationGivesAnErrorStatusAndSavesNothing()
		{
		EditorRuntimeBuilderProps props = TestProjects.newProps(builder, dir);
		props.setString("output_path", "missing/out");

		IStatus status = initialize(props, TestProjects.setup(null));

		assertEquals(IStatus.ERROR, status.getSeverity());
		// The parent folder "missing" does not exist, so the preparation fails. runtime.xml stays
		// absent, which shows the page saves only after success.
		assertTrue(Files.notExists(dir.resolve("runtime.xml")));
		}
	}
