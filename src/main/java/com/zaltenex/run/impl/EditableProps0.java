/*
 * Defines which runtime builder properties the property editor shows, and in what order, by
 * listing their keys. A shared setup loads labels from a resource bundle named after this class in
 * English, and builds one shared key list from those keys. Both lookup paths return that key list:
 * the setup's lookup for runtime builder containers, and the instance method for every container.
 */
package com.zaltenex.run.impl;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.prop.PropertyEditorSetup;
import com.zaltenex.run.prop.EditorRuntimeBuilderProps;
import com.galvedor.prop.PropCnr;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides the property editor interface information
 */
public class EditableProps0 implements IPropCnrEditorProperties {
	/**
	 * the list of properties
	 */
	private static final Object[] keys = new Object[]{
		"build_version",
		"build_target_types",

		"build_android",
		"build_android_release",

		"build_ios",

		"build_remote",
		"build_remote_tls",
		"build_remote_all",

		"app_id",
		"app_name",
		"app_textTable",
		"app_locName",
		"app_descr",
		"author_name",
		"author_email",
		"author_href",

		"server_addr",
		"server_port",
		"server_secure",
		"server_validate",

		"srv_app_id",
		"srv_app_descr",

		"login_user",
		"login_password",

		"deepLink_urlscheme",
		"deepLink_op",

		"textColor",
		"backgroundColor",
		"backgroundGradient",

		"output_path",

		"jdk_path",

		"plugin_camera",
		"plugin_contacts",
		"plugin_firebase",
		"plugin_geolocation",
		"plugin_inappbrowser",
		"plugin_media",
		"plugin_media_capture",
		"plugin_native_settings",
		"plugin_fingerprint",
		"plugin_vibration",
		"plugin_flashlight",
		"plugin_wifi",

		"app_id_android",
		"android_cert_debug_p12",
		"android_cert_release_p12",
		"cert_CN",
		"cert_O",
		"cert_OU",
		"cert_L",
		"cert_ST",
		"cert_C",

		"app_id_ios",
		"iOS_debug_developmentTeam",
		"iOS_release_developmentTeam",
		"ios_criticalAlerts",

		"fb_analyticsCollection",
		"fb_performanceCollection",
		"fb_crashlyticsCollection"
		};

	/**
	 * the definition properties
	 */
	static final PropertyEditorSetup setup = new PropertyEditorSetup(
			ResourceBundle.getBundle(EditableProps0.class.getName(), Locale.ENGLISH),
			EditableProps0.class.getClassLoader())
		{
		// Runtime builder containers get the fixed key list; any other container falls back to the
		// base lookup, which receives the inheritance-search flag unchanged.
		@Override
		public PropCnrEditorProperties getEditProperties(PropCnr container, boolean searchInheritance)
			{
			// The static editProps field is read when this method runs, not when setup is created,
			// so it refers to the list built from setup and keys.
			return container instanceof EditorRuntimeBuilderProps
					? editProps
					: super.getEditProperties(container, searchInheritance);
			}
		};

	/**
	 * the editor properties for the runtime builder properties
	 */
	private static final PropCnrEditorProperties editProps = new PropCnrEditorProperties(setup, keys);

	/**
	 * The argument is ignored, so every container gets the runtime builder key list, even one the
	 * setup's lookup would send to the base lookup.
	 */
	@Override
	public PropCnrEditorProperties getEditProperties(PropCnr propCnr)
		{
		return editProps;
		}
	}
