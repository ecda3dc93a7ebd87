/*
 * Wraps a component object of unknown class and drives it through methods looked up by reflection,
 * so the host never links against the component's type. ComponentFactory builds the wrapper, then
 * loadMethods caches the Method handles and _sys_initComponent hands the component a context. Only
 * after both have run may the forwarding methods such as init, set, call and getView be used. Once
 * release has cleared peer, every forwarding method does nothing and returns null, false or
 * nothing; failures are logged rather than thrown. The helper_ methods and the path utilities are
 * the side that the component calls back into through its context.
 */
package com.draronor.applguin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.draronor.applguin.xml.DomElement;
import com.draronor.applguin.xml.DomParser;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Component {

	public static final String SYSTEM_DIRECTORY_APPS = "apps";
		
	/**
	 * Application id, which is also passed into the component's context. Null or "home" (any case)
	 * means no per-app subdirectory in helper_getAbsolutePath.
	 */
	String appId;
	/**
	 * Reflective target of every forwarding call; release sets it to null, after which all
	 * forwarding methods return early.
	 */
	Object peer;
	ComponentFactory factory;

	Context activity;

	static String TAG="Client-Component";

	/**
	 * These handles are filled by loadMethods and stay null until it runs, so it must be called
	 * before any forwarding method.
	 */
	Method method_sys_initComponent;
	Method method_init;
	Method method_release;
	Method method_getView;
	Method method_setProjectName;
	Method method_set;
	Method method_get;
	Method method_addChildElement;
	Method method_call;
	Method method_onActivityResult;
	Method method_onStart;
	Method method_onStop;
	/**
	 * Fixed folder name under the storage root, used by getFileRootPath; setProjectName forwards
	 * to the peer and does not change it.
	 */
	private String projectName_ = "DraroNor";
	
	/**
	 * Only stores its arguments; the reflective lookup is deferred to loadMethods, which the
	 * factory calls right after construction.
	 */
	protected Component(ComponentFactory factory, Object peer, String appId, Object rootContainer,Context pactivity) throws Exception {
		super();
		this.factory = factory;
		this.peer = peer;
		this.appId = appId;
		this.activity = pactivity;
	}

	/**
	 * getMethod finds public methods including inherited ones, so defaults declared in the
	 * component's base class satisfy the lookup. A missing required method throws
	 * NoSuchMethodException out of here, which makes the factory return null; onStart and onStop
	 * are optional and stay null when absent.
	 */
	void loadMethods() throws Exception {
		Class<?> clazz = peer.getClass();
		
		method_sys_initComponent = clazz.getMethod("_sys_initComponent",Object.class);
		method_sys_initComponent.setAccessible(true);
		method_init = clazz.getMethod("init");
		method_init.setAccessible(true);
		method_release = clazz.getMethod("release");
		method_release.setAccessible(true);
		method_getView = clazz.getMethod("getView");
		method_getView.setAccessible(true);
		method_setProjectName = clazz.getMethod("setProjectName",String.class);
		method_setProjectName.setAccessible(true);
		method_set = clazz.getMethod("set",String.class,String.class);
		method_set.setAccessible(true);
		method_get = clazz.getMethod("get",String.class);
		method_get.setAccessible(true);
		method_addChildElement = clazz.getMethod("addChildElement",String.class,Object.class);
		method_addChildElement.setAccessible(true);
		method_call = clazz.getMethod("call",String.class,String.class,String.class,String.class,
										String.class,String.class,String.class,String.class);
		method_call.setAccessible(true);
		// Parameter types must match exactly: onActivityResult below passes an int that is boxed
		// to Integer, and the Intent fits Object.
		method_onActivityResult = clazz.getMethod("onActivityResult",Integer.class, Object.class);
		method_onActivityResult.setAccessible(true);
		try {
			method_onStart = clazz.getMethod("onStart");
			method_onStart.setAccessible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			method_onStop = clazz.getMethod("onStop");
			method_onStop.setAccessible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Builds the context through the factory and pushes it into the component; the component's
	 * helper_ calls and its init read this context, so this must run first.
	 */
	public void _sys_initComponent() throws Exception {
		
		Object context = factory.createComponentContext(this);
		if (context == null) {
			throw new Exception("Can not init component");
		}
		
		method_sys_initComponent.invoke(peer, context);		
	}

	
	public void init() {
		if(peer==null){
			return;
		}
		Log.d(TAG,"call native component init");
		try {
			method_init.invoke(peer);
			
		} catch (Exception e) {
			Log.e(TAG,"component init fail", e);
			e.printStackTrace();
		}
	}
	
	public void release() {
		if(peer==null){
			return;
		}
		Log.d(TAG,"call native component release");
		try {
			method_release.invoke(peer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing peer after the release call turns every later call on this wrapper into a
		// no-op, even when release itself failed.
		peer = null;
	}
	
	public View getView() {
		if(peer==null){
			return null;
		}
		try {
			// If the component returns something that is not a View, the cast fails into the catch
			// and null is returned.
			return (View) method_getView.invoke(peer);
		} catch (Exception e) {
			Log.e(TAG,"component getView fail", e);
			e.printStackTrace();
			return null;
		}
	}
	public void setProjectName(String prijectName) {
		if(peer==null){
			return;
		}
		Log.d(TAG,"call native component setProjectName ("+prijectName+")");
		try {
			method_setProjectName.invoke(peer,prijectName);
		} catch (Throwable t) {
			Log.e(TAG,"component setProjectName fail", t);
			t.printStackTrace();
		}
	}
	public void set(String name , String value){
		if(peer==null){
			return;
		}
		Log.d(TAG,"call native component set "+name+"="+value);
		try {
			method_set.invoke(peer,name,value);
		} catch (Throwable t) {
			Log.e(TAG,"component set fail", t);
			t.printStackTrace();
		}
	}
	public String get(String name){
		if(peer==null){
			return null;
		}
		Log.d(TAG,"call native component get "+name);
		try {
			return (String)method_get.invoke(peer, name);
		} catch (Throwable t) {
			Log.e(TAG,"component get fail", t);
			t.printStackTrace();
		}
		// Null is returned both on failure and when the component itself returns null, so callers
		// cannot tell the two apart.
		return null;
	}
	
	public void onActivityResult(int requestCode, Intent data) {
		if(peer==null){
			return;
		}
		try {
			method_onActivityResult.invoke(peer, requestCode,data);
		} catch (Throwable t) {
			Log.e(TAG,"component onActivityResult fail", t);
			t.printStackTrace();
		}
	}
	
	public void addChildElement(String tag, Map<String, String> attributes) {
		if(peer==null){
			return;
		}
		try {
			method_addChildElement.invoke(peer, tag,attributes);
		} catch (Throwable t) {
			Log.e(TAG,"component addChildElement fail", t);
			t.printStackTrace();
		}
	}
	
	/**
	 * params[0] is the function name and the rest are its arguments, matching the component's
	 * eight-String call signature.
	 */
	public String call(String[] params) {
		if(peer==null){
			return null;
		}
		
		if(params.length!=0){

			// The reflective call needs exactly eight arguments: missing slots stay null and
			// entries past the eighth are dropped, e.g. {"open","a"} becomes
			// {"open","a",null,null,null,null,null,null}.
			Object[] fullParams=new Object[8];
			for(int i=0;i<8 && i<params.length;i++){
				fullParams[i]=params[i];
			}
			try {
				return (String) method_call.invoke(peer, fullParams);
			} catch (Throwable t) {
				Log.e(TAG,"component call fail", t);
				t.printStackTrace();
			}
			return null;

		}else{
	 		Log.e(TAG,"must give a function name in parameter");
			// An empty array returns "" rather than null, which distinguishes it from a failed
			// invocation.
			return "";
		}

	}
	public Drawable helper_getImage(String imageFilename) {
		return null;
	}
	public String helper_getRealpathOfUri(String uri) {
		return "";		
	}


	public void helper_setCacheItem(String key, String value) {
	}

	public String helper_getCacheItem(String key) {
		return null;
	}

	public void helper_removeCacheItem(String key) {
		
	}

	public boolean helper_callJsScript(String script) {
		if(peer==null){
			return false;
		}
		if(script!=null && script.length()>0){
			return true;
		}
		return false;
	}
	
	public void helper_setValue(String value) {
	}
	
	public void helper_setRequestCode(Integer value) {
	}
	
	public String helper_getValue() {
		return "";
	}
		/**
		 * Starts from the external storage directory; the fallback block below runs only when that
		 * path is empty or unreadable.
		 */
		public static String getmSdCardPath() {
			String mSdCardPath_ = "";
			if( mSdCardPath_ == null || mSdCardPath_.length()<=0){
				mSdCardPath_ = Environment.getExternalStorageDirectory().getAbsolutePath();
			}else{
				return mSdCardPath_;
			}
			// Fall back to a readable sibling directory whose name contains "sd"
			if (TextUtils.isEmpty(mSdCardPath_) || (!new File(mSdCardPath_).canRead())) {
				File sdCardFile = new File(mSdCardPath_);
				File parentFile = sdCardFile.getParentFile();
				File[] files = parentFile == null ? null : parentFile.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						// Lower-casing makes mixed-case names such as "SDCard" match.
						if (filename.toLowerCase().indexOf("sd")>= 0) {
							return true;
						}
						return false;
					}
				});
				// A null listing is treated as empty; if no readable match is found, the
				// unreadable original path is returned.
				for (File f : files == null ? new File[0] : files) {
					String sdPath = f.getAbsolutePath();
					if (sdPath != null && !TextUtils.isEmpty(sdPath)&& f.canRead()) {
						mSdCardPath_ = sdPath;
						break;
					}
				}
			}
			return mSdCardPath_;
		}

		public String getFileRootPath() {
			// Yields "<storage>/DraroNor/" with a trailing slash and creates the directory on each
			// call if it is missing; backslashes are normalized to forward slashes.
			String fileRootPath_ = getmSdCardPath() + System.getProperty("file.separator")+projectName_ +"/";
			fileRootPath_ = fileRootPath_.replace("\\", "/");
			File dc = new File(fileRootPath_);
			if (!dc.exists())
				dc.mkdirs();
			return fileRootPath_;
		}
		
		public String getAppSysPath() {
			StringBuffer path = new StringBuffer();
			String filepath = getFileRootPath();
			path.append(filepath);
			return path.toString();
		}
		/**
		 * Resolves a component-supplied url to a file path or passes it through unchanged; null or
		 * empty input gives "".
		 */
		public String helper_getAbsolutePath(String url) {
			if (url == null || url.length() == 0) {
				return "";
			}
			// Recognized schemes and pseudo-schemes are returned unchanged for the caller to
			// handle.
			if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("script:")
					|| url.startsWith("sendsms:") || url.startsWith("tel:") 
					|| url.startsWith("cache@") || url.startsWith("imgdata:") || url.startsWith("browser:") 
					|| url.startsWith("download@") || url.startsWith("disk:") || url.startsWith("ftp://") 
					|| url.startsWith("sftp://") || url.startsWith("scp:") || url.startsWith("datasource://") 
					|| url.startsWith("exe:") || url.startsWith("preview:") || url.startsWith("download:") 
					|| url.startsWith("openfile:") || url.startsWith("signature:")|| url.startsWith("signpreview:")) {
				return url;
			}
			String mSdCardPath = getmSdCardPath();
			// Absolute paths already under the project root or the storage root are left alone.
			if (url.startsWith(getFileRootPath()) || url.startsWith(mSdCardPath)) {
				return url;
			}
			// This check must precede the plain "file:" check, which would also match. For
			// example, "file:SD/logs/a.txt" gives "/logs/a.txt", creates "<storage>/logs" and
			// returns "<storage>/logs/a.txt".
			if (url.startsWith("file:SD")) {
				String filePath = url.substring(7);
				String directoryPath = filePath.substring(0,Math.max(0, filePath.lastIndexOf("/")));
				directoryPath = getmSdCardPath() + directoryPath;
				File tempFile = new File(directoryPath);
				if (!tempFile.isFile() && !tempFile.exists()) {
					tempFile.mkdirs();
				}
				url = getmSdCardPath() + filePath;
				return url;
			}
			if (url.startsWith("file:")) {
				// Strips only the prefix, so "file:/data/x" returns "/data/x" as given.
				url = url.substring(5);
				return url;
			}
			String apppath = getAppSysPath();
			StringBuffer appid_ = new StringBuffer("");
			// "home" is treated like no app id, so its paths resolve directly under the project
			// root rather than under apps/home.
			if (appId != null && !appId.equalsIgnoreCase("home")) {
				appid_.append(appId);
			}
			StringBuffer filepath_ = new StringBuffer();
			filepath_.append(url);
			if (appid_.length() <= 0 && filepath_.length() <= 0) {
				return apppath;
			}
			StringBuffer path = new StringBuffer();
			if (filepath_.toString().length() >= 0 && appid_.toString().length() <= 0) {
				// The test uses indexOf, but substring(4) always drops the first four characters,
				// so "sys:" is expected at the start. For example, "sys:cfg/a.xml" gives
				// "<storage>/DraroNor/cfg/a.xml".
				if (filepath_.indexOf("sys:") >= 0) {
					path.append(apppath);
					path.append(filepath_.substring(4));
				} else if (filepath_.indexOf("{") >= 0 && filepath_.indexOf("}") > 0) {
					// Paths containing a {...} placeholder resolve to an empty path
				} else {
					path.append(apppath);
					// If the url already contains the project root, it is kept whole instead of
					// being prefixed a second time.
					if (filepath_.indexOf(path.toString()) >= 0) {
						path.delete(0, path.toString().length());
						path.append(filepath_);
					} else {
						path.append(filepath_);
					}
				}
			} else if (filepath_.toString().length() >= 0 && appid_.toString().length() > 0) {
				path.append(apppath);
				if (filepath_.toString().indexOf("sys:") >= 0) {
					path.append(filepath_.substring(4));
				} else if (filepath_.toString().indexOf("res:") >= 0) {
					path.append(SYSTEM_DIRECTORY_APPS);
					// With app id "demo", "res:img/a.png" gives
					// "<storage>/DraroNor/apps/demo/img/a.png".
					path.append("/").append(appid_).append("/").append(filepath_.substring(4));
				} else if (filepath_.toString().indexOf(appid_.toString()) >= 0&& filepath_.toString().indexOf(path.toString()) < 0) {
					path.append(filepath_);
				} else if ((filepath_.toString().indexOf(appid_.toString()) >= 0)&& (filepath_.toString().indexOf(path.toString()) >= 0)) {
					path.setLength(0);
					path.append(filepath_);
				} else if (filepath_.toString().indexOf(appid_.toString()) < 0&& filepath_.toString().indexOf(path.toString()) < 0) {
					// The extra slash after the root's trailing slash produces "//", which
					// normalization below collapses. With app "demo", "img/a.png" ends as
					// "<storage>/DraroNor/apps/demo/img/a.png".
					path.append("/").append(SYSTEM_DIRECTORY_APPS);
					path.append("/").append(appid_).append("/").append(filepath_);
				}
			}
			String fpath = path.toString().replace("./", "");
			fpath = fpath.replace("\\", "/");
			fpath = fpath.replace("//", "/");
			if (fpath.startsWith("http:/")) {
				fpath = fpath.replace("http:/", "http://");
			}
			if (fpath.startsWith("https:/")) {
				fpath = fpath.replace("https:/", "https://");
			}
			return fpath;
		}
		
		/**
		 * With isFilePath set, the argument is a file path read through Utils; an empty or
		 * unreadable file leaves the component untouched.
		 */
		public void loadXml(String xml, boolean isFilePath, Context context) {
			String strXml = xml;
			if (isFilePath) {
				strXml = Utils.readFile(strXml, context);
				if(strXml == null || strXml.length() <=0){
					return;
					}
				}
			DomElement root = DomParser.parseXmlText(strXml);
			HashMap<String ,String> attr = root.attributes_;
			Iterator<Map.Entry<String, String>> iter = attr.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> attrentry = iter.next();
				// Root attributes become set calls, and HashMap iteration delivers them in no
				// defined order.
				this.set(attrentry.getKey(), attrentry.getValue());
			}
			
			ArrayList<DomElement> domList = root.childElements_;
			// Only direct children are forwarded; elements nested inside a child are not visited
			// here.
			for (int i = 0; i < domList.size(); i++) {
				DomElement childElem = domList.get(i);
				HashMap<String ,String> attrMap = childElem.attributes_;
				this.addChildElement(childElem.name_, attrMap);
			}
		}
}
