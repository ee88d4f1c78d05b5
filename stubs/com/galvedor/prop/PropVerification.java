// Stand-in for the runtime library's verification list: each entry is also set as its property's error.
package com.galvedor.prop;

import java.util.ArrayList;
import java.util.List;

public class PropVerification
	{
	public final List<PropVerificationError> errors = new ArrayList<>();

	public void add(PropVerificationError error)
		{
		errors.add(error);
		error.target.setPropError(error);
		}
	}
