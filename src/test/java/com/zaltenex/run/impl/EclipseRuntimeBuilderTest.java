/*
 * Checks the builder's IDE-facing calls on a temporary project. The OSGi start and stop register
 * the builder in, and clear it from, both Activator and EclipseRuntimeBuilder. createNew fills in
 * the defaults, verify places each error on a property or on the container, getRequiredTextIDs
 * returns the msg.js ids, and remote events are handled. The verify and event tests all build
 * their props through TestProjects.newProps.
 */
package com.zaltenex.run.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zaltenex.Activator;
import com.zaltenex.project.Folder;
import com.zaltenex.run.prop.EditorRuntimeBuilderProps;
import com.galvedor.event.RemoteEvent;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.run.RuntimeBuilderSettings;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

class EclipseRuntimeBuilderTest
	{
	@TempDir
	Path dir;

	private final EclipseRuntimeBuilder builder = new EclipseRuntimeBuilder();

	/**
	 * A running framework is needed only for its BundleContext. The finally block stops it even
	 * when an assertion fails, waiting up to ten seconds.
	 */
	@Test
	void startRegistersTheBuilderAndStopClearsIt() throws Exception
		{
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of("org.osgi.framework.storage", dir.toString()));
		framework.start();
		try
			{
			builder.start(framework.getBundleContext());
			assertSame(builder, Activator.getRuntimeCreation());
			assertSame(builder, EclipseRuntimeBuilder.getInstance());

			builder.stop(framework.getBundleContext());
			assertNull(Activator.getRuntimeCreation());
			assertNull(EclipseRuntimeBuilder.getInstance());
			}
		finally
			{
			framework.stop();
			framework.waitForStop(10000);
			}
		}

	@Test
	void createNewSetsTheDefaultsAndReferencesTheTextTable()
		{
		EditorRuntimeBuilderProps props = TestProjects.newProps(builder, dir);

		assertEquals("0.0.1", props.getString("build_version"));
		assertEquals("com.acme.app", props.getString("app_id"));
		assertEquals("AcmeApp", props.getString("app_name"));
		assertEquals("app", props.getString("assets_folder"));
		assertEquals("Acme Inc.", props.getString("author_name"));
		// The reference is the project folder name, ":/", the text folder and the table name. For
		// a temp dir named "junit1", it starts with "junit1:/".
		assertEquals(dir.getFileName() + ":/" + Folder.TEXT.folderName + "/AppTexts", props.getString("app_textTable"));
		}

	@Test
	void verifyPutsEachErrorOnItsPropertyOrElseOnTheContainer()
		{
		EditorRuntimeBuilderProps props = TestProjects.newProps(builder, dir);
		props.setString("app_id", "not an id");
		PropVerification verification = new PropVerification();

		builder.verify(props, dir.toFile(), verification);

		// Exactly two entries means every other default passes verification. Property errors come
		// first, then the container-level one.
		assertEquals(2, verification.errors.size());
		PropVerificationError appId = verification.errors.get(0);
		assertEquals("e0-app_id", appId.id);
		assertEquals(PropVerificationError.Severity.ERROR, appId.severity);
		assertSame(props.getProp("app_id"), appId.target);
		// no build target is chosen, and build_target_types is no property of the container
		assertEquals("build_target_types", verification.errors.get(1).id);
		assertSame(props, verification.errors.get(1).target);
		}

	@Test
	void requiredTextIdsAreTheIdsOfMsgJs()
		{
		EditorRuntimeBuilderProps props = TestProjects.newProps(builder, dir);

		assertEquals(Set.of("connecting", "connectionLost", "retry", "cancel", "settings", "serverAddress"),
				builder.getRequiredTextIDs(new RuntimeBuilderSettings(props)));
		}

	@Test
	void remoteEventFivePrintsItsParameterOrAnEmptyLine()
		{
		EditorRuntimeBuilderProps props = TestProjects.newProps(builder, dir);
		PropCnr parameters = new PropCnr(Atom.get("parameters"));
		parameters.setString("s", "Hello from the app");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush and the restore in finally keep output printed after this test off the buffer.
		System.setOut(new PrintStream(printed, true));
		try
			{
			builder.processRemoteEvent(props, dir.toFile(), new RemoteEvent(5, parameters));
			builder.processRemoteEvent(props, dir.toFile(), new RemoteEvent(5, null));
			builder.processRemoteEvent(props, dir.toFile(), new RemoteEvent(6, parameters));
			}
		finally
			{
			System.setOut(out);
			}
		// Event 5 with "s" prints the string, event 5 without parameters prints only a line
		// separator, and event 6 prints nothing.
		assertEquals("Hello from the app" + System.lineSeparator() + System.lineSeparator(), printed.toString());
		}
	}
