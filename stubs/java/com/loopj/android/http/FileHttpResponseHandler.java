// Replacement for the loopj async-http library's FileHttpResponseHandler (modified form), written from this app's callers: saves the body to a file, reporting percent progress.
package com.loopj.android.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

public class FileHttpResponseHandler extends AsyncHttpResponseHandler {
	protected String mFilePath;

	public FileHttpResponseHandler(String filePath) {
		mFilePath = filePath;
	}

	public void onSuccess(File file) {
	}

	public void onFailure(Throwable error, File file) {
		onFailure(error);
	}

	/** Percent of the body written so far (0-100). */
	protected void onSuccessProgress(int progress) {
	}

	@Override
	void handleResponse(AsyncHttpRequest request, HttpResponse response) throws IOException {
		final File file = new File(mFilePath);
		HttpEntity entity = response.getEntity();
		final StatusLine status = response.getStatusLine();
		if (status.getStatusCode() >= 300) {
			EntityUtils.consume(entity);
			request.complete(() -> onFailure(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), file));
			return;
		}
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		long total = entity == null ? 0 : entity.getContentLength();
		int last = -1;
		try (OutputStream out = new FileOutputStream(file)) {
			if (entity != null) {
				InputStream in = entity.getContent();
				byte[] buffer = new byte[8192];
				long written = 0;
				int count;
				while (!request.isDone() && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					written += count;
					final int percent = total > 0 ? (int) (written * 100 / total) : -1;
					if (percent >= 0 && percent != last) {
						last = percent;
						request.post(() -> onSuccessProgress(percent));
					}
				}
			}
		}
		if (last != 100) {
			request.post(() -> onSuccessProgress(100));
		}
		request.complete(() -> onSuccess(file));
	}

	@Override
	void handleError(AsyncHttpRequest request, final Throwable error) {
		final File file = new File(mFilePath);
		request.complete(() -> onFailure(error, file));
	}
}
