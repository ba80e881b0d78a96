package com.cytalia.factory.outside.utils;

import java.io.InputStream;

import org.apache.commons.httpclient.methods.multipart.PartSource;

/**
 * A part source over the caller's stream, with the length and file name given.
 */
public class FileStreamPartSource implements PartSource {

	private long length;
	private String fileName;
	private InputStream in;

	public FileStreamPartSource(long length, String fileName, InputStream in) {
		this.length = length;
		this.fileName = fileName;
		this.in = in;
	}

	@Override
	public long getLength() {
		return length;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public InputStream createInputStream() {
		return in;
	}
}
