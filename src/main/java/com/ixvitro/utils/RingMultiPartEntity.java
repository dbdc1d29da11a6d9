package com.ixvitro.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 上传铃声用的MultipartEntity，写出时通过ProgressListener回报已写字节数
 */
public class RingMultiPartEntity extends MultipartEntity {

	private ProgressListener listener;

	public void setProgressListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Each writeTo wraps the stream anew, so the count starts from zero on every write.
		super.writeTo(new CountingOutputStream(outstream));
	}

	public static interface ProgressListener {
		void transferred(long num);
	}

	private class CountingOutputStream extends FilterOutputStream {
		private long transferred = 0;

		public CountingOutputStream(OutputStream out) {
			super(out);
		}

		/**
		 * FilterOutputStream would split this into single-byte writes. Writing straight to out
		 * counts the block once. write(byte[]) also ends up here.
		 */
		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			notifyListener();
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			notifyListener();
		}

		private void notifyListener() {
			if (listener != null) {
				// The listener gets the running total, not the size of this write.
				listener.transferred(transferred);
			}
		}
	}
}
