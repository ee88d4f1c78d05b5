// Stand-in for the IDE's file extensions.
package com.zaltenex.project;

public enum FileExtension
	{
	TEXT(".text");

	public final String extension;

	FileExtension(String extension)
		{
		this.extension = extension;
		}
	}
