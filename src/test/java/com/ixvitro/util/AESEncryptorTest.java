package com.ixvitro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.ralveno.yilingFree.AppTestRunner;

/** The stored phone number (SPUtil) is kept as AESEncryptor's upper-case hex. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class AESEncryptorTest {

	@Test
	public void encryptThenDecryptGivesThePhoneBack() {
		String hex = AESEncryptor.encrypt("13800138000");
		// The 11-digit number encrypts to 16 bytes, which is 32 upper-case hex digits.
		assertTrue(hex.matches("[0-9A-F]{32}"));
		assertEquals("13800138000", AESEncryptor.decrypt(hex));
	}

	@Test
	public void decryptOfBrokenHexGivesNull() {
		// Odd-length hex and a ciphertext too short to decrypt both give null rather than an
		// exception.
		assertNull(AESEncryptor.decrypt("ABC"));
		assertNull(AESEncryptor.decrypt("00112233"));
	}
}
