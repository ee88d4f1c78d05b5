// Stand-in for the runtime library's code modifier: finds and reads the plug-in's own resources.
package com.galvedor.run.common;

import com.galvedor.run.RuntimeBuilderSettings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

public class CodeModifier
	{
	/** An entry of msg.js: the text id, a colon and its string in double quotes. */
	private static final Pattern MESSAGE = Pattern.compile("(?m)^\\s*(\\w+)\\s*:\\s*\"([^\"]*)\"");

	public CodeModifier() throws IOException
		{ }

	protected URL resolve(URL url) throws IOException
		{
		return url;
		}

	URL find(String name) throws IOException
		{
		URL url = getClass().getResource("/" + name);
		if (url == null)
			throw new FileNotFoundException(name);
		return resolve(url);
		}

	public ZipFile getZipFile(String name) throws IOException
		{
		try
			{ return new ZipFile(new File(find(name).toURI())); }
		catch (URISyntaxException e)
			{ throw new IOException(e); }
		}

	public Map<String, String> getLanguageStringsMap(RuntimeBuilderSettings settings) throws IOException
		{
		Map<String, String> strings = new LinkedHashMap<>();
		try (InputStream in = find("www/js/msg.js").openStream())
			{
			Matcher matcher = MESSAGE.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			while (matcher.find())
				strings.put(matcher.group(1), matcher.group(2));
			}
		return strings;
		}
	}
