/*
 * Manages a downloaded beauty-effects SDK whose files live under a per-version folder in app
 * storage; its native library must be loaded before a FURenderer can be built and fed frames. Two
 * paths set the ready flag: loadLibrary for files already on disk, and downloadBeautyResource,
 * which fetches the zip, unzips it through RxJava and loads the library. initRenderer creates the
 * renderer only once ready is true. Every surface and frame call checks both ready and the
 * renderer, and otherwise does nothing or returns -1. A load failure deletes the whole version
 * folder.
 */
package com.meldatra.tmyl.beauty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.comm.lib.rx.scheduler.RxSchedulers;
import com.comm.lib.utils.FileUtils;
import com.faceunity.FURenderer;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.meldatra.tmyl.comm.AppHelper;
import com.meldatra.tmyl.comm.LogUtil;
import com.meldatra.tmyl.utils.CameraUtils;
import com.meldatra.tmyl.utils.ZipUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BeautyManager {

    // 美颜zip包版本号
    private final String version = "v6.6.0";

    // 美颜文件根目录
    private final String beautyDir;

    // 美颜引擎路径
    private final String sdkDir;

    // 美颜zip文件
    private final String zipPath;

    private int unzipAttempts = 0;

    // 是否已完成so库加载
    private AtomicBoolean ready = new AtomicBoolean(false);

    /**
     * Created once by initRenderer and never replaced; it stays null until the library is ready.
     */
    private FURenderer renderer;

    private final String TAG = "[beauty]";

    public BeautyManager() {
        // Paths derive from the version, for example
        // <files>/beauty/v6.6.0/Beauty_Android_SDK_v6.6.0_armeabi-v7a, with the zip at the same
        // path plus .zip, so the zip sits beside the folder it unpacks into.
        beautyDir = AppHelper.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "beauty" + File.separator + version;
        sdkDir = beautyDir + File.separator + String.format("Beauty_Android_SDK_%s_armeabi-v7a", version);
        zipPath = sdkDir + ".zip";
    }

    public String getAssetsDir() {
        return sdkDir + File.separator + "assets";
    }

    public void initRenderer() {
        // Does nothing before the library is loaded or once a renderer exists, so a call made
        // before ready must be repeated later.
        if (ready.get() && renderer == null) {
            // 创建FURenderer实例
            renderer = new FURenderer.Builder(AppHelper.getAppContext())
                    .inputImageOrientation(CameraUtils.getFrontCameraOrientation())
                    .inputTextureType(0)
                    .setOnSystemErrorListener(error -> logError(error))
                    .build();
        }
    }

    private static void logError(String error) {
        LogUtil.e(error);
    }

    public boolean isReady() {
        return ready.get();
    }

    public void onSurfaceCreated() {
        if (isReady() && renderer != null) {
            LogUtil.i("onSurfaceCreated");
            renderer.onSurfaceCreated();
        }
    }

    public void onSurfaceDestroyed() {
        if (isReady() && renderer != null) {
            LogUtil.i("onSurfaceDestroyed");
            renderer.onSurfaceDestroyed();
        }
    }

    public void onCameraChange(int mCameraFacing, int mInputImageOrientation) {
        if (isReady() && renderer != null) {
            LogUtil.i("onCameraChange,camera type = " + mCameraFacing);
            renderer.onCameraChange(mCameraFacing, mInputImageOrientation);
        }
    }

    public int drawFrame(byte[] img, int w, int h) {
        if (isReady() && renderer != null) {
            // Forwards the renderer's return value; the -1 below means nothing was drawn because
            // the library or renderer is not ready.
            return renderer.onDrawFrame(img, w, h);
        }
        return -1;
    }

    public int drawFrameTexture(int tex, int w, int h) {
        if (isReady() && renderer != null) {
            return renderer.onDrawFrame(tex, w, h);
        }
        return -1;
    }

    public FURenderer getRenderer() {
        return renderer;
    }

    /**
     * 加载动态库并初始化FURenderer，加载失败时删除本地美颜文件
     */
    public boolean loadLibrary(Context context) {
        File beautyDirFile = new File(beautyDir);
        File zipFile = new File(zipPath);
        File sdkDirFile = new File(sdkDir);
        // All three of the version folder, the zip and the unpacked folder must exist, so deleting
        // the zip after unzipping would force a new download.
        if (beautyDirFile.exists() && zipFile.exists() && sdkDirFile.exists()) {
            try {
                // A missing or incompatible .so raises UnsatisfiedLinkError, which clears ready
                // and deletes the whole version folder.
                System.load(sdkDir + File.separator + "libs" + File.separator + "armeabi-v7a" + "/libnama.so");
                FURenderer.initFURenderer(context, getAssetsDir());
            } catch (UnsatisfiedLinkError ue) {
                LogUtil.e(TAG + "so lib load fail," + ue.getMessage());
                ue.printStackTrace();
                ready.set(false);
                deleteBeautyFiles();
                return false;
            }
            // ready is set only after both the native load and FURenderer init have returned.
            ready.set(true);
            LogUtil.i(TAG + "so lib is ready,load success");
            return true;
        } else {
            // When any piece is missing, the zip and the SDK folder are removed and false is
            // returned, leaving the caller to start a download.
            if (zipFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                zipFile.delete();
            }
            if (sdkDirFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                sdkDirFile.delete();
            }
            return false;
        }
    }

    /**
     * 下载美颜资源文件，解压加载
     */
    public void downloadBeautyResource(String resourceUrl) {
        if (TextUtils.isEmpty(resourceUrl)) return;
        File beautyResourceFile = new File(zipPath);
        // setPassIfAlreadyCompleted(false) makes the task download again even if the same file
        // completed before; the file is written to the zip path.
        DownloadTask downloadTask = new DownloadTask.Builder(resourceUrl, beautyResourceFile)
                .setFilename(beautyResourceFile.getName())
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .setPriority(10)// 优先级
                .build();
        downloadTask.enqueue(new DownloadListener() {
            @Override
            public void taskStart(DownloadTask task) {
                LogUtil.i(TAG + "download beauty file start");
            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause) {
                // A failure is only logged; nothing is retried or deleted.
                if (realCause != null || cause != EndCause.COMPLETED) {
                    LogUtil.e(TAG + "download beauty file fail," + (realCause != null ? realCause.getMessage() : cause));
                } else {
                    LogUtil.i(TAG + "download beauty file success,ready unzip and load");
                    unzipAttempts = 0;
                    startUnzipAndLoad(task.getFile().getAbsolutePath(), beautyDir);
                }
            }

            @Override
            public void connectTrialStart(DownloadTask task, Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectTrialEnd(DownloadTask task, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void fetchStart(DownloadTask task, int blockIndex, long contentLength) {

            }

            @Override
            public void fetchProgress(DownloadTask task, int blockIndex, long increaseBytes) {

            }

            @Override
            public void fetchEnd(DownloadTask task, int blockIndex, long contentLength) {

            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void downloadFromBeginning(DownloadTask task, BreakpointInfo info, ResumeFailedCause cause) {

            }

            @Override
            public void downloadFromBreakpoint(DownloadTask task, BreakpointInfo info) {

            }
        });
    }

    @SuppressLint("CheckResult")
    private void startUnzipAndLoad(final String zipPath, final String unZipPath) {
        // unzipAndLoad runs on the schedulers chosen by RxSchedulers.applySchedulers. Errors
        // delete the files through onLoadError, and success initializes FURenderer in
        // onLoadSuccess.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> unzipAndLoad(zipPath, unZipPath, emitter))
                .compose(RxSchedulers.applySchedulers())
                .doOnError(this::onLoadError)
                .subscribe(this::onLoadSuccess);
    }

    private void unzipAndLoad(String zipPath, String unZipPath, ObservableEmitter<Boolean> emitter) throws Exception {
        // 解压资源包后加载so库
        ZipUtils.unzip(zipPath, unZipPath);
        try {
            System.load(sdkDir + File.separator + "libs" + File.separator + "armeabi-v7a" + "/libnama.so");
        } catch (UnsatisfiedLinkError e) {
            // RxJava视LinkageError为致命错误不会回调onError，转为Exception以删除文件
            throw new Exception(e);
        }
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void onLoadError(Throwable error) throws Exception {
        // Deletes the whole version folder, including the downloaded zip, so loadLibrary later
        // finds nothing and a fresh download is needed.
        deleteBeautyFiles();
        error.printStackTrace();
    }

    private void onLoadSuccess(Boolean load) throws Exception {
        LogUtil.i(TAG + "beauty resource unzip and load success!");
        // 加载成功，初始化FURenderer
        FURenderer.initFURenderer(AppHelper.getAppContext(), getAssetsDir());
        // As in loadLibrary, ready turns true only after FURenderer init has returned;
        // initRenderer can then build the renderer.
        ready.set(true);
    }

    private void deleteBeautyFiles() {
        FileUtils.deleteDir(new File(beautyDir));
    }

    public String getVersion() {
        return version;
    }
}
