/*
 * Turns a request subclass's annotated fields into a multipart/form-data body for upload.
 * getEntity builds MultipartHttpEntity, whose constructor runs prepare once: it reflects over the
 * fields, renders plain values as text parts into one byte buffer, and for each file Uri reads the
 * stream to measure it and caches that part's header. writeTo then sends the text parts, reopens
 * each Uri to stream its bytes after its header, and ends with the closing boundary. The declared
 * content length is summed in prepare, so it holds only while the files keep the size they had
 * then.
 */
package com.ralvaro.magic_hair.http;

import android.content.ContentResolver;
import android.net.Uri;

import com.ralvaro.magic_hair.MagicHairApp;
import com.ralvaro.magic_hair.SettingManager;
import com.ralvaro.magic_hair.annotation.MultipartParam;
import com.ralvaro.magic_hair.annotation.NeedSessionKey;
import com.ralvaro.magic_hair.annotation.OptionalParam;
import com.ralvaro.magic_hair.annotation.RequiredParam;
import com.ralvaro.magic_hair.util.FileUtils;
import com.ralvaro.magic_hair.util.ImageUtils;
import com.ralvaro.magic_hair.util.Logger;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.AbstractHttpEntity;

public class BaseMultipartRequest extends BaseRequest {

	private static final String TAG = "BaseMultipartRequest";
	
	/**
	 * Every part opens with two dashes and this string, and the body closes with two dashes, this
	 * string and two more dashes; it must match the boundary in the content type.
	 */
	private static final String BOUNDARY = "-----------------------------hairappmultipartboundaryhairapp";
	

	@Override
	public AbstractHttpEntity getEntity() {
		try {
			// Constructing the entity reads every file once to size it, so this call does blocking
			// I/O on the calling thread.
			return new MultipartHttpEntity(this);
		} catch (ParamException e) {
			return null;
		}
	}
	
	private static void LOGD(String logMe) {
		Logger.d(TAG, logMe);
	}
	
	private static class MultipartHttpEntity extends AbstractHttpEntity {

		private BaseMultipartRequest mRequest = null;
		private HttpManager mHttpManager = null;
		private long mContentLength = 0;
		/**
		 * Cached part headers per file Uri; this is a HashMap, so writeTo sends files in hash
		 * order, not field order.
		 */
		private Map<Uri, byte[]> mMultipartItems = new HashMap<Uri, byte[]>();
		private byte[] mDataWithoutMultipart = null;
		private byte[] mEndData = null;
		
		public MultipartHttpEntity(BaseMultipartRequest request) throws ParamException {
			this.mRequest = request;
			mHttpManager = HttpManager.getInstance(MagicHairApp.getAppExContext());
			
			// A missing parameter is logged and passed on, so getEntity returns null as
			// BaseRequest.getEntity does.
			try {
				mContentLength = prepare();
				Logger.i("contentLength:" + mContentLength);
			} catch (ParamException e) {
				LOGD(e.getMessage());
				throw e;
			}
			
			setContentType("multipart/form-data; charset=UTF-8; boundary=" + BOUNDARY);
		}

		@Override
		public boolean isRepeatable() {
			// Repeatable because the buffers are kept and writeTo reopens each Uri on every call.
			return true;
		}

		@Override
		public long getContentLength() {
			return mContentLength;
		}

		@Override
		public InputStream getContent() 
			throws IOException, IllegalStateException {
			// The body is only produced through writeTo.
			return null;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			if (mDataWithoutMultipart != null) {
				outstream.write(mDataWithoutMultipart);
			}
			
			byte[] buffer = new byte[512];
			ContentResolver cr = mHttpManager.getContentResolver();
			
			InputStream is = null;
			BufferedInputStream bis = null;
			int size = 0;
			int index = 0;
			LOGD(">>>>>>>>>>>>>>> multipart data start: \r\n");
			for (Map.Entry<Uri, byte[]> entry : mMultipartItems.entrySet()){
				try {
					is = cr.openInputStream(entry.getKey());
					bis = new BufferedInputStream(is);
					
					index++;
					LOGD("--------------upload the " + index + " picture.");
					
					//发送文件头内容
					outstream.write(entry.getValue());
	
					int totalSize = 0;
					LOGD(new String(entry.getValue()));
					//发送文件内容
					while ((size = bis.read(buffer, 0, buffer.length)) > 0) {
						totalSize += size;
						outstream.write(buffer, 0, size);
					}
					
					LOGD("Finished uploading ----------------- the " + index + " picture size=" + totalSize);
					// Closing line break after each file's bytes; prepareMultipartItem counts
					// these two bytes in the content length.
					outstream.write(sGetByteOfString("\r\n"));
				} catch (IOException e) {
					LOGD(e.getMessage());
					// The exception propagates out of writeTo, so the send fails instead of going
					// on with fewer bytes than declared.
					throw e;
				} finally {
					FileUtils.closeQuietly(bis);
					FileUtils.closeQuietly(is);
				}
			}
			LOGD(">>>>>>>>>>>>>>> multipart data end: \r\n");
			
			//发送流结束标记
			if (mEndData != null) {
				outstream.write(mEndData);
			}
		}

		@Override
		public boolean isStreaming() {
			return false;
		}
		
		/**
		 * 准备数据
		 * 1. 组装域
		 * 2. 组装文件
		 * 3. 组装流结束标记
		 */
		private long prepare() throws ParamException {
			long contentLength = 0;
			boolean hasMultipartField = false;
			
			Class<?> clazz = mRequest.getClass();
			Field[] fields = clazz.getDeclaredFields();
			
			StringBuilder sb = new StringBuilder();
			// The device part is always first in the text part buffer.
			append(sb, "device", "Android");
			if (clazz.isAnnotationPresent(NeedSessionKey.class)) {
				NeedSessionKey nsk = clazz.getAnnotation(NeedSessionKey.class);
 				// The session key part is added only when the annotation value is true, and a null
 				// key then stops the build.
 				if (nsk.value()) {
 					String sessionKey = SettingManager.getInstance().getSessionKey();
 					
 					if (sessionKey == null) {
 						throw new ParamException("Parameter Session Key should not be null");
 					}
 					append(sb, "sessionKey", sessionKey);
 				}
			}
			
			try {
				// getDeclaredFields sees only fields declared on the concrete request class, not
				// inherited ones, and its order is not fixed.
				for (Field field : fields) {
					field.setAccessible(true);
					
					if (field.isAnnotationPresent(RequiredParam.class)) {
						RequiredParam paramName = field.getAnnotation(RequiredParam.class);
						Object obj = field.get(mRequest);
						
						if (obj == null) {
							throw new ParamException("Parameter " + paramName.name() + " should not be null");
						} else {
							if (field.isAnnotationPresent(MultipartParam.class)) {
								hasMultipartField = true;
								contentLength += prepareMultipartField(field, obj);
							} else {
								// Non-file values are sent as text, e.g. an Integer 5 becomes "5".
								String value = String.valueOf(obj);
								append(sb, paramName.name(), value);
							}
						}
					} else if (field.isAnnotationPresent(OptionalParam.class)) {
						OptionalParam paramName = field.getAnnotation(OptionalParam.class);
						Object obj = field.get(mRequest);
						
						if (obj != null) {
							if (field.isAnnotationPresent(MultipartParam.class)) {
								hasMultipartField = true;
								contentLength += prepareMultipartField(field, obj);
							} else {
								String value = String.valueOf(obj);
								append(sb, paramName.name(), value);
							}
						}
					}
				}
			} catch (IllegalArgumentException e) {
				// The catch sits outside the loop, so a reflection error skips the remaining
				// fields and the body is built from the parts gathered so far.
				LOGD(e.getMessage());
			} catch (IllegalAccessException e) {
				LOGD(e.getMessage());
			}
			
			try {
				// The length counts UTF-8 bytes, not characters, e.g. a two-character Chinese
				// value adds six bytes.
				mDataWithoutMultipart = sb.toString().getBytes("UTF-8");
				if (mDataWithoutMultipart != null) {
					contentLength += mDataWithoutMultipart.length;
				}
			} catch (UnsupportedEncodingException e) {
				mDataWithoutMultipart = sb.toString().getBytes();
				if (mDataWithoutMultipart != null) {
					contentLength += mDataWithoutMultipart.length;
				}
			}
			
			//有文件数据时每个文件末尾已带\r\n，结束标记前不再添加\r\n
			if (hasMultipartField) {
				mEndData = getEndDataWithoutRN();
			} else {
				mEndData = getEndData();
			}
			
			// E.g. 300 bytes of text parts plus one file counted as 150 header + 20000 data + 2
			// gives 20452, and the end marker is added on top.
			contentLength += mEndData.length;
			
			return contentLength;
		}
		
		private byte[] getEndData() {
			StringBuilder sb = new StringBuilder();
			//最后一个字段末尾已带\r\n，此处直接添加结束标记
			sb.append("--").append(BOUNDARY)
			.append("--\r\n");
			
			return sGetByteOfString(sb.toString());
		}

		private byte[] getEndDataWithoutRN() {
			StringBuilder sb = new StringBuilder();

			sb.append("--").append(BOUNDARY)
			.append("--\r\n");
			
			return sGetByteOfString(sb.toString());
		}
		
		private static byte[] sGetByteOfString(String s) {
			byte[] data = null;
			
			try {
				data = s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				data = s.getBytes();
			}
			
			return data;
		}
		
		/**
		 * Writes one text part, e.g. key device and value Android give the boundary line, the
		 * Content-Disposition line naming device, a blank line, Android, and a closing CRLF.
		 */
		private void append(StringBuilder sb, String key, String value) {
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; " + "name=\"" + key + "\"\r\n\r\n");
			sb.append(value);
			sb.append("\r\n");
		}
		
		/**
		 * A List adds one part per Uri item and skips other items; a single Uri adds one part; any
		 * other value adds nothing and contributes zero length.
		 */
		private long prepareMultipartField(Field field, Object value) {
			long contentLength = 0;
			
			if (field.getType().isPrimitive()) {
				if (value instanceof Uri) {
					contentLength += prepareMultipartItem(field.getName(), (Uri)value);
				} 
			} else {
				if (value instanceof List) {
					List<?> list = (List<?>)value;
					
					if (list != null) {
						for (Object item : list) {
							if (item instanceof Uri) {
								contentLength += prepareMultipartItem(field.getName(), (Uri)item);
							}
						}
					}
				} else if (value instanceof Uri) {
					contentLength += prepareMultipartItem(field.getName(), (Uri)value);
				}
			}
			
			return contentLength;
		}
		
		/**
		 * 文件MIME类型
		 * @param imageUri 文件路径
		 * @return MIME类型字符串
		 */
		private String parseContentType(Uri imageUri) {
			// The MIME type comes from the Uri's file extension through ImageUtils.
			return ImageUtils.getMIMETypeByExtention(imageUri);
		}
		
		/**
		 * 读取上传文件长度并缓存其参数头数据
		 * @param name 参数名
		 * @param uri 文件URI
		 * @return 文件数据长度
		 */
		private long prepareMultipartItem(String name, Uri uri) {
			// Reads the whole stream only to count bytes, e.g. a 20000-byte image returns header
			// length + 20000 + 2. If opening or reading fails, it logs, caches no header and
			// returns 0, so that file is left out of both the length and the body.
			long contentLength = 0;
			
			//记录该文件输入流的总长度
			long totalSize = 0;
			byte[] buffer = new byte[1024];
			ContentResolver cr = mHttpManager.getContentResolver();
			InputStream is = null;
			
			try {
				is = cr.openInputStream(uri);
				
				int size = 0;
				while ((size = is.read(buffer, 0, buffer.length)) > 0) {
					totalSize += size;
				}
				
				LOGD("uri.getPath():   " + uri.getPath());
				LOGD("uri.toString():   " + uri.toString());
				
				String imageType = parseContentType(uri);
				
				//1. 获取参数头部分数据
				StringBuilder sb = new StringBuilder();

				sb.append("--").append(BOUNDARY).append("\r\n");
				
				sb.append("Content-Disposition: form-data; " +
						"name=\"" + name + "\"; " +
						"filename=\"" + uri.getPath() + "\"\r\n");
				sb.append("Content-Type: " + imageType + "\r\n\r\n"); //这里有两个\r\n
				
				LOGD(sb.toString());
				
				byte[] beginData = null;
				
				try {
					beginData = sb.toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					beginData = sb.toString().getBytes();
				}
				
				//2. 缓存当前输入流对应的数据
				if (beginData != null) {
					mMultipartItems.put(uri, beginData);
				
					contentLength += beginData.length; //参数头数据的大小
					contentLength += totalSize; //流本身数据的大小
					contentLength += sGetByteOfString("\r\n").length; //最后还要加上\r\n
				}
				
			} catch (FileNotFoundException e) {
				LOGD(e.getMessage());
			} catch (IOException e) {
				LOGD(e.getMessage());
			} finally {
				FileUtils.closeQuietly(is);
			}
			return contentLength;
		}
	}
}
