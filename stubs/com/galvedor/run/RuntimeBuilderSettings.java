// Stand-in for the runtime library's builder settings: read from the props, with their checks.
package com.galvedor.run;

import com.galvedor.prop.RuntimeBuilderProps;

import java.io.File;
import java.util.List;
import java.util.Set;

public class RuntimeBuilderSettings
	{
	public static final String[] ICONS_COMMON = { "splash.png", "icon.png", "512.png" };
	public static final String[] ICONS_ANDROID_STANDARD = { "android/36.png", "android/48.png", "android/72.png", "android/96.png", "android/144.png", "android/192.png" };
	public static final String[] ICONS_IOS = { "ios/40.png", "ios/60.png", "ios/76.png", "ios/120.png", "ios/152.png", "ios/167.png", "ios/180.png", "ios/1024.png" };
	public static final int TOTAL_ICONS_COUNT = ICONS_COMMON.length + ICONS_ANDROID_STANDARD.length + ICONS_IOS.length;

	public final RuntimeBuilderProps props;
	public final boolean build_android;
	public final boolean build_ios;
	public final boolean build_remote_all;

	public RuntimeBuilderSettings(RuntimeBuilderProps props)
		{
		this.props = props;
		build_android = Boolean.parseBoolean(props.getString("build_android"));
		build_ios = Boolean.parseBoolean(props.getString("build_ios"));
		build_remote_all = Boolean.parseBoolean(props.getString("build_remote_all"));
		}

	/**
	 * Adds a BuilderError, named after its property, for each setting that cannot be built.
	 */
	public void verify(boolean local, boolean remote, File projectDir, Set<String> textIds, List<BuilderError> errors)
		{
		check(errors, "app_id", "[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)+", "The app id must be a dotted identifier such as com.acme.app");
		check(errors, "app_name", ".*\\S.*", "The app name is empty");
		check(errors, "build_version", "\\d+(\\.\\d+)*", "The version must be numbers separated by dots");
		if (!build_android && !build_ios)
			errors.add(new BuilderError("build_target_types", true, null, "No build target is chosen"));
		}

	private void check(List<BuilderError> errors, String name, String pattern, String message)
		{
		String value = props.getString(name);
		if (value == null || !value.matches(pattern))
			errors.add(new BuilderError(name, true, null, message));
		}
	}
