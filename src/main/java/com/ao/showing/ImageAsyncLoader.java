/*
 * Loads list item bitmaps off the UI thread and reports each finished load on the thread that
 * created the loader. A scroll listener feeds the visible window; each image request starts its
 * own thread, which decodes through ImageProcess.compressSimple, caches the bitmap as a soft
 * reference and posts the listener callback through the Handler. The adapter then reads the bitmap
 * with getImage. The inner thread class offers a second, queue-based path that serves the newest
 * request first.
 */
package com.ao.showing;

import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageAsyncLoader {
    /**
     * 队列
     */
    private List<String> queue = null;

    /**
     * 停止异步加载
     */
    private boolean isStopped = true;

    /**
     * 图片缓存处理
     */
    private Map<String, SoftReference<Bitmap>> imgCache = null;

    /**
     * 异步加载控制 Handler
     */
    private Handler handler = new Handler();

    /**
     * 异步加载图片线程
     */
    private ImageAsyncTaskLoadThread imageAsyncTaskLoadThread = null;

    /**
     * Starts true so the first screen loads regardless of the window; while both positions are
     * still -1, no position passes the range test.
     */
    private boolean isFirstJustSetAdapter = true;// 在最开始刚设置好Adapter,即刚刚进入调用

    private int firstVisiblePosition = -1;
    private int lastVisiblePosition = -1;

    /**
     * Construct on a thread with a Looper, usually the main thread, because the Handler field
     * binds to the constructing thread and all callbacks run there.
     */
    public ImageAsyncLoader() {
        this.isStopped = false;
        this.queue = Collections.synchronizedList(new ArrayList<String>());
        this.imgCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    }

    public void setStopped(boolean isStopped) {
        this.isStopped = isStopped;
    }

    /**
     * 滚动状态空闲的时候加载
     *
     * @param path
     */
    public void loadImageOnScrollStateIDE(final int position, final String path, final int reqWidth, final int reqHeight) {
        // Empty text, the literal "null" and paths already in the queue are ignored, so a queued
        // path does not start a second thread.
        if (path != null && !path.equals("") && !path.equals("null") && !queue.contains(path)) {
            queue.add(path);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Visibility is tested when the thread runs, not when the request was made:
                    // with first 10, last 20 and the flag false, position 25 skips decoding, posts
                    // no callback and leaves the cache unchanged.
                    if (isFirstJustSetAdapter || (position >= firstVisiblePosition && position <= lastVisiblePosition)) {
                        Bitmap bitmap = ImageProcess.compressSimple(path, reqWidth, reqHeight);
                        SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
                        imgCache.put(path, softReference);

                        // isStopped is checked at delivery time on the Handler thread, so a stop
                        // set after decoding still suppresses the callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isStopped && onImageAsyncLoadListener != null) {
                                    onImageAsyncLoadListener.onImageAsyncLoaded(position, path);
                                }
                            }
                        });
                    }

                    // The path leaves the queue whether or not it was decoded, so a skipped item
                    // can be requested again once it scrolls into view.
                    queue.remove(path);
                }
            }).start();
        }
    }

    /**
     * Returns the cached soft reference, or null for a missing or blank path; its bitmap may
     * already have been cleared by the garbage collector, so callers must check get() for null.
     */
    public SoftReference<Bitmap> getImage(String path) {
        if (path != null && !path.equals("") && !path.equals("null")) {
            return imgCache.get(path);
        }

        return null;
    }

    public void setStoppedAsyncLoadThread(boolean isStopped) {
        if (imageAsyncTaskLoadThread != null) {
            imageAsyncTaskLoadThread.setStopped(isStopped);
        }
    }

    /**
     * The flag is stored here first, so request threads started later see it even when no inner
     * thread exists.
     */
    public void setFirstJustSetAdapter(boolean isFirstJustSetAdapter) {
        this.isFirstJustSetAdapter = isFirstJustSetAdapter;
        if (imageAsyncTaskLoadThread != null) {
            imageAsyncTaskLoadThread.setFirstJustSetAdapter(isFirstJustSetAdapter);
        }
    }

    public int getFirstVisiblePosition() {
        return firstVisiblePosition;
    }

    public void setFirstVisiblePosition(int firstVisiblePosition) {
        this.firstVisiblePosition = firstVisiblePosition;
    }

    public int getLastVisiblePosition() {
        return lastVisiblePosition;
    }

    public void setLastVisiblePosition(int lastVisiblePosition) {
        this.lastVisiblePosition = lastVisiblePosition;
    }

    public boolean isFirstJustSetAdapter() {
        return isFirstJustSetAdapter;
    }

    private OnImageAsyncLoadListener onImageAsyncLoadListener = null;

    public interface OnImageAsyncLoadListener {
        /**
         * 图片异步加载完成后的回调函数
         *
         * @param position 在Adapter中的位置
         * @param path     图片路径
         */
        public void onImageAsyncLoaded(int position, String path);
    }

    public void setOnImageAsyncLoadListener(OnImageAsyncLoadListener onImageAsyncLoadListener) {
        this.onImageAsyncLoadListener = onImageAsyncLoadListener;
    }

    // 图片加载线程

    private class ImageAsyncTaskLoadThread extends Thread {
        /**
         * 停止异步加载线程
         */
        private boolean isStopped = true;

        /**
         * 队列
         */
        private ArrayList<String> queue = null;

        /**
         * Request records kept index-aligned with queue: every insert and removal touches both
         * lists at index 0, so entry i of one describes entry i of the other.
         */
        private ArrayList<Image> queueReal = null;

        private boolean isFirstJustSetAdapter = false;// 在最开始刚设置好Adapter,即刚刚进入调用

        private int firstVisiblePosition = -1;
        private int lastVisiblePosition = -1;

        public ImageAsyncTaskLoadThread(boolean isFirstJustSetAdapter, int firstVisiblePosition, int lastVisiblePosition) {
            this.isStopped = false;
            this.queue = new ArrayList<>();
            this.queueReal = new ArrayList<>();

            this.isFirstJustSetAdapter = isFirstJustSetAdapter;
            this.firstVisiblePosition = firstVisiblePosition;
            this.lastVisiblePosition = lastVisiblePosition;
        }

        @Override
        public void run() {
            super.run();

            // Here queue and isStopped are the inner fields, shadowing the outer synchronized list
            // and flag; imgCache, handler and the listener are the outer ones.
            while (!isStopped && queue.size() > 0) {
                try {
                    final int position = queueReal.get(0).getPosition();
                    final String path = queueReal.get(0).getPath();
                    final int reqWidth = queueReal.get(0).getReqWidth();
                    final int reqHeight = queueReal.get(0).getReqHeight();

                    // Both head entries are removed before decoding, so a failed decode does not
                    // stall the loop on the same item; exceptions are printed and the loop moves
                    // on.
                    queue.remove(0);
                    queueReal.remove(0);

                    System.out.println("+++run() --> position==" + position);
                    System.out.println("+++run() --> path==" + path);

                    // Decoding happens only on a cache miss: no entry, a cleared soft reference or
                    // a recycled bitmap; a live cached bitmap is skipped with no callback.
                    if (path == null || (path != null && path.equals("")) || imgCache.get(path) == null || imgCache.get(path).get() == null || imgCache.get(path).get().isRecycled()) {
                        System.out.println("+++run()+++compressSimple+++");
                        Bitmap bitmap = ImageProcess.compressSimple(path, reqWidth, reqHeight);
                        SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
                        imgCache.put(path, softReference);

                        // Only the listener null check gates this callback; the outer stop flag is
                        // not consulted.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onImageAsyncLoadListener != null) {
                                    onImageAsyncLoadListener.onImageAsyncLoaded(position, path);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The thread ends up stopped both when the queue drains and when stopping was
            // requested.
            isStopped = true;
        }

        public void addToQueue(int position, String path, int reqWidth, int reqHeight) {
            if (path != null && !path.equals("") && !path.equals("null")) {
                if (!queue.contains(path)) {
                    Image image = new Image();
                    image.setPosition(position);
                    image.setPath(path);
                    image.setReqWidth(reqWidth);
                    image.setReqHeight(reqHeight);

                    queue.add(0, path);
                    queueReal.add(0, image);
                } else if (queue.indexOf(path) > 0) {
                    // A path queued deeper is pushed again at the head, so run serves the newest
                    // request first while the older copy stays behind. With queue [b, a], adding a
                    // gives [a, b, a]; the second a later finds the cached bitmap and skips
                    // decoding. A path already at the head is left alone.
                    Image image = new Image();
                    image.setPosition(position);
                    image.setPath(path);
                    image.setReqWidth(reqWidth);
                    image.setReqHeight(reqHeight);

                    queue.add(0, path);
                    queueReal.add(0, image);
                }
            }
        }

        public void setStopped(boolean isStopped) {
            this.isStopped = isStopped;
        }

        public boolean isStopped() {
            return isStopped;
        }

        public int getFirstVisiblePosition() {
            return firstVisiblePosition;
        }

        public void setFirstVisiblePosition(int firstVisiblePosition) {
            this.firstVisiblePosition = firstVisiblePosition;
        }

        public int getLastVisiblePosition() {
            return lastVisiblePosition;
        }

        public void setLastVisiblePosition(int lastVisiblePosition) {
            this.lastVisiblePosition = lastVisiblePosition;
        }

        public boolean isFirstJustSetAdapter() {
            return isFirstJustSetAdapter;
        }

        public void setFirstJustSetAdapter(boolean isFirstJustSetAdapter) {
            this.isFirstJustSetAdapter = isFirstJustSetAdapter;
        }
    }

}
