// Stand-in for the IDE's text table: its settings and entries are properties of the container.
package com.zaltenex.text.prop;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class EditorTextTable extends PropCnr
	{
	public EditorTextTable(Atom name)
		{
		super(name);
		}

	public void setDescription(String description)
		{
		setString("description", description);
		}

	public void setLanguageCode(String languageCode)
		{
		setString("languageCode", languageCode);
		}

	public void setAutomaticTranslationFromTableEnabled(boolean enabled)
		{
		setString("automaticTranslationFromTable", String.valueOf(enabled));
		}

	public void setMustDefineDerivedEntries(boolean must)
		{
		setString("mustDefineDerivedEntries", String.valueOf(must));
		}

	public void setEntryVerificationEnabled(boolean enabled)
		{
		setString("entryVerification", String.valueOf(enabled));
		}
	}
