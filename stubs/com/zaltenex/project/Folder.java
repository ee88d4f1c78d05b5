// Stand-in for the IDE's module folders.
package com.zaltenex.project;

public enum Folder
	{
	TEXT("text");

	public final String folderName;

	Folder(String folderName)
		{
		this.folderName = folderName;
		}
	}
