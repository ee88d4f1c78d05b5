/*
 * Runs buildRuntime on a new temporary project the way the IDE calls it. Each test gets fresh
 * props from TestProjects.newProps, sets output_path to "out", turns on the named settings and
 * then checks the IStatus that comes back. Whether the out folder exists before the call decides
 * whether the test sees a written app project or an error status. A monitor that is already
 * canceled must give back Status.CANCEL_STATUS itself.
 */
package com.zaltenex.run.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.zaltenex.Console;
import com.zaltenex.run.prop.EditorRuntimeBuilderProps;
import com.galvedor.run.RuntimeBuilderSettings;
import com.galvedor.run.common.BuildEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The build, through buildRuntime as the IDE calls it.
 */
class CustomAppBuilderTest
	{
	@TempDir
	Path dir;

	private final EclipseRuntimeBuilder builder = new EclipseRuntimeBuilder();

	/**
	 * Each name in settings is set to "true" on top of the defaults, so build(m, "build_android")
	 * turns on only the Android target. The output_path "out" is relative, and each test decides
	 * whether the folder exists.
	 */
	private IStatus build(IProgressMonitor monitor, String... settings) throws Exception
		{
		EditorRuntimeBuilderProps props = TestProjects.newProps(builder, dir);
		props.setString("output_path", "out");
		for (String setting : settings)
			props.setString(setting, "true");
		return builder.buildRuntime(monitor, new RuntimeBuilderSettings(props), Console.getPrintAdapter(), false);
		}

	@Test
	void androidBuildWritesTheAppProject() throws Exception
		{
		// The out folder has to exist before the build; failedLocalBuildGivesItsError leaves it
		// out and expects the "output folder" failure.
		Files.createDirectory(dir.resolve("out"));

		IStatus status = build(new NullProgressMonitor(), "build_android", "plugin_camera");

		assertTrue(status.isOK(), status.toString());
		String config = Files.readString(dir.resolve("out/config.xml"));
		assertTrue(config.contains("id=\"com.acme.app\""), config);
		assertTrue(config.contains("<plugin name=\"camera\"/>"), config);
		assertTrue(Files.exists(dir.resolve("out/www/js/msg.js")));
		}

	@Test
	void iosBuildOnLinuxGivesTheErrorOfTheUnimplementedRemoteBuild() throws Exception
		{
		// On any other OS the test is skipped, not failed.
		assumeTrue(BuildEnvironment.isLinux);
		Files.createDirectory(dir.resolve("out"));

		IStatus status = build(new NullProgressMonitor(), "build_android", "build_ios");

		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("Failed customized iiziRun build", status.getMessage());
		assertEquals("Not implemented yet", status.getException().getMessage());
		}

	@Test
	void canceledBuildGivesCancel() throws Exception
		{
		NullProgressMonitor monitor = new NullProgressMonitor();
		// The monitor is canceled before the build starts, and assertSame requires the shared
		// CANCEL_STATUS constant, not just an equal status.
		monitor.setCanceled(true);

		assertSame(Status.CANCEL_STATUS, build(monitor, "build_android"));
		}

	@Test
	void failedLocalBuildGivesItsError() throws Exception
		{
		IStatus status = build(new NullProgressMonitor(), "build_android");

		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.getMessage().startsWith("Failed local build of app: output folder"), status.getMessage());
		}
	}
