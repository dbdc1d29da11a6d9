package com.torvira.comm.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;
import com.ralveno.yilingFree.R;

/** The pay screens find their resources by name and type in the context last set; unknown gives 0. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class InitResouresTest {

	@Test
	public void findsByNameAndType() {
		// Lookups use the context set here and find nothing until one is set.
		InitResoures.INSTANCE.setCurrActivity(RuntimeEnvironment.getApplication());
		assertEquals(R.string.app_name, InitResoures.INSTANCE.findviewbystr("app_name", "string"));
		assertEquals(R.id.about, InitResoures.INSTANCE.findviewbystr("about", "id"));
		// A name that this app's resources do not define gives 0 rather than an exception.
		assertEquals(0, InitResoures.INSTANCE.findviewbystr("pay_type1", "string"));
		assertEquals(0, InitResoures.INSTANCE.findviewbystr("nskypayd_no_such", "layout"));
	}
}
