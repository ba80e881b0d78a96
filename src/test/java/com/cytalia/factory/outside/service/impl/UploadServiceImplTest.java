/*
 * Uploads fixed bytes through UploadServiceImpl to the stub server, both synchronously and with a
 * callback, and checks that a reply other than 200 becomes a failure.
 */
package com.cytalia.factory.outside.service.impl;

import static org.junit.Assert.*;

import com.cytalia.common.util.ActResult;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class UploadServiceImplTest extends ProxyTest {

	UploadServiceImpl service = new UploadServiceImpl(stub.baseUrl());

	/**
	 * Fixed bytes, compared byte for byte with the stored file.
	 */
	byte[] picture = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0, (byte) 0xff };

	@Test
	public void uploadPicSyncAndAsync() throws Exception {
		ActResult<List<String>> act = service.uploadPic(new ByteArrayInputStream(picture), picture.length, ".png", "avatars");
		assertTrue(act.isSuccess());
		String path = act.getData().get(0);
		assertTrue(path.endsWith(".png"));
		// The answered path is a local file the test can read, so the stub stores uploads on this
		// machine.
		assertArrayEquals(picture, Files.readAllBytes(Paths.get(path)));
		assertEquals("avatars", stub.last("upload/pic").get("folder"));

		act = service.uploadPic(new ByteArrayInputStream(picture), picture.length, ".png", "avatars", true, "http://127.0.0.1/cb");
		assertTrue(act.isSuccess());
		assertEquals("http://127.0.0.1/cb", stub.last("upload/pic").get("notifyUrl"));
	}

	@Test
	public void aReplyOtherThan200IsAFailure() {
		UploadServiceImpl missing = new UploadServiceImpl(stub.baseUrl() + "missing/");
		ActResult<List<String>> act = missing.uploadPic(new ByteArrayInputStream(picture), picture.length, ".png", "avatars");
		assertFalse(act.isSuccess());
		// The base URL with missing/ added gets a 404, which is reported as connected fail:
		// followed by the status.
		assertEquals("connected fail:404", act.getMsg());
	}
}
