/*
 * Uploads a picture read from a stream of the given length, with the type as the file suffix, and
 * answers the stored paths.
 */
package com.cytalia.factory.outside.service;

import com.cytalia.common.util.ActResult;

import java.io.InputStream;
import java.util.List;

public interface UploadService {

	ActResult<List<String>> uploadPic(InputStream in,long length, String type, String folder,boolean async,String notifyUrl);

	ActResult<List<String>> uploadPic(InputStream in, long length, String type, String folder);
}
