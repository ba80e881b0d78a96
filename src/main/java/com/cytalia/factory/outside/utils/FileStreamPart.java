package com.cytalia.factory.outside.utils;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.PartSource;

/**
 * The multipart part that carries the upload, under the field name "file".
 */
public class FileStreamPart extends FilePart {

	public FileStreamPart(PartSource partSource) {
		super("file", partSource);
	}
}
