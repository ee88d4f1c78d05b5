// The start: plays the IDE's part, loading the plug-in as Eclipse does and running each of its jobs once.

import com.zaltenex.Activator;
import com.zaltenex.Console;
import com.zaltenex.project.ModuleModel;
import com.zaltenex.run.EditorRuntimeBuilderPropertyPage;
import com.zaltenex.run.IRuntimeBuilder;
import com.zaltenex.run.impl.EclipseRuntimeBuilder;
import com.zaltenex.run.impl.Startup;
import com.zaltenex.run.prop.EditorRuntimeBuilderProps;
import com.galvedor.event.RemoteEvent;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.run.RuntimeBuilderInitialSetup;
import com.galvedor.run.RuntimeBuilderSettings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class IdeExample
	{
	/**
	 * Exit status is 2 when no project folder is given and 0 when run returns. It is 1 when run
	 * throws anything, after the throwable and its stack trace are printed.
	 */
	public static void main(String[] args)
		{
		if (args.length == 0)
			{
			System.err.println("usage: IdeExample <projectDir> [<iconFile>] [key=value ...]");
			System.exit(2);
			}
		try
			{
			run(args);
			System.exit(0);
			}
		catch (Throwable t)
			{
			System.err.println("FAILED: " + t);
			t.printStackTrace();
			System.exit(1);
			}
		}

	private static void run(String[] args) throws Exception
		{
		File projectDir = new File(args[0]).getAbsoluteFile();
		// The second argument is an icon file only if it has no '='. For "proj app_id=a.b" it is a
		// setting, and iconFile stays null.
		File iconFile = args.length > 1 && !args[1].contains("=") ? new File(args[1]) : null;

		// 1. Eclipse starts the bundle's activator, then the workbench runs the startup extension
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString()));
		// The first FrameworkFactory on the class path makes the framework, with its bundle
		// storage in a new temporary folder. It must be started before getBundleContext gives a
		// context for the plug-in.
		framework.start();
		BundleContext context = framework.getBundleContext();
		EclipseRuntimeBuilder plugin = new EclipseRuntimeBuilder();
		plugin.start(context);
		new Startup().earlyStartup();
		IRuntimeBuilder builder = Activator.getRuntimeCreation();
		System.out.println("1. started; the IDE's runtime builder is " + builder.getClass().getName());

		// 2. a new runtime builder configuration in the project
		ModuleModel model = new ModuleModel(projectDir);
		RuntimeBuilderInitialSetup setup = new RuntimeBuilderInitialSetup();
		setup.textTableName = "AppTexts";
		setup.assetFolder = "app";
		setup.transparentIconFile = iconFile;
		EditorRuntimeBuilderProps props = builder.createNew(model, setup);
		model.addProp(props);
		// Settings go in after createNew, so they override its defaults. Each argument is split at
		// its first '=', so "app_name=A=B" sets app_name to "A=B".
		for (String arg : args)
			if (arg.contains("="))
				props.setString(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		System.out.println("2. new props for " + projectDir + ": app_id=" + props.getString("app_id") + ", app_textTable=" + props.getString("app_textTable"));

		// 3. the property page
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Runtime Builder properties");
		shell.setLayout(new GridLayout());
		IFile configIFile = model.getProject().getFile("runtime.xml");
		EditorRuntimeBuilderPropertyPage page = new EditorRuntimeBuilderPropertyPage(shell, configIFile, props);
		builder.createPage(shell, model, configIFile, props, page);
		shell.setSize(640, 900);
		shell.open();
		System.out.println("3. property page open with " + shell.getChildren()[0].getClass().getSimpleName());

		// 4. verification
		PropVerification verification = new PropVerification();
		builder.verify(props, projectDir, verification);
		System.out.println("4. verification: " + (verification.errors.isEmpty() ? "no entry" : verification.errors.size() + " entries"));
		for (PropVerificationError error : verification.errors)
			System.out.println("   " + error.id + " " + error.severity + ": " + error.message);
		System.out.println("   required text ids: " + builder.getRequiredTextIDs(new RuntimeBuilderSettings(props)));

		// 5. project preparation, as a job with a progress dialog
		IStatus[] result = new IStatus[1];
		// The job manager reports the end of every job to this listener, so result[0] comes from
		// whichever job finishes first. The array lets the anonymous class hand the status to the
		// loop, and wake rouses a sleeping display thread.
		Job.getJobManager().addJobChangeListener(new JobChangeAdapter()
			{
			@Override
			public void done(IJobChangeEvent event)
				{
				result[0] = event.getResult();
				display.wake();
				}
			});
		builder.initializeRuntimeBuilder(shell, props, setup, page);
		// The preparation's status arrives through the listener only while this thread dispatches
		// events, sleeping whenever the queue is empty.
		while (result[0] == null)
			if (!display.readAndDispatch())
				display.sleep();
		// Drains the events still queued when the job ended, so they run before the files are
		// listed.
		while (display.readAndDispatch())
			{ }
		System.out.println("5. initialization: " + result[0]);
		// The Files.walk stream holds directories open until it is closed. Sorting fixes the order
		// of the listing.
		try (Stream<Path> files = Files.walk(projectDir.toPath()))
			{
			files.filter(Files::isRegularFile).sorted().forEach(file -> System.out.println("   " + projectDir.toPath().relativize(file)));
			}

		// 6. the build
		IStatus status = builder.buildRuntime(new NullProgressMonitor(), new RuntimeBuilderSettings(props), Console.getPrintAdapter(), false);
		System.out.println("6. build: " + status);
		// A plain status has no children, so this prints only the parts of a multi-status.
		for (IStatus child : status.getChildren())
			System.out.println("   " + child);

		// 7. a message from the app
		PropCnr parameters = new PropCnr(Atom.get("parameters"));
		parameters.setString("s", "Hello from the app");
		// Uses print, so the event handler's output, the "s" parameter, ends this line.
		System.out.print("7. remote event 5 prints: ");
		builder.processRemoteEvent(props, projectDir, new RemoteEvent(5, parameters));

		// 8. Eclipse stops the bundle
		plugin.stop(context);
		framework.stop();
		framework.waitForStop(10000);
		display.dispose();
		// After stop, Activator.getRuntimeCreation gives null, as EclipseRuntimeBuilderTest
		// checks.
		System.out.println("8. stopped; the IDE's runtime builder is " + Activator.getRuntimeCreation());
		}
	}
