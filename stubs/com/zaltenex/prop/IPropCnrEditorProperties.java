// Stand-in for the IDE's source of a container's editable properties.
package com.zaltenex.prop;

import com.galvedor.prop.PropCnr;

public interface IPropCnrEditorProperties
	{
	PropCnrEditorProperties getEditProperties(PropCnr propCnr);
	}
