package com.miritix.camera.android.shoot.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.faceunity.FURenderer;
import com.miritix.camera.android.filter.camera.PictureTakenListener;
import com.miritix.camera.android.filter.camera.VideoRecordingListener;
import com.miritix.camera.android.filter.core.GPUImageFilter;
import com.miritix.camera.android.shoot.common.CameraMode;
import com.miritix.camera.android.shoot.common.FaceDetectStateListener;
import com.miritix.camera.android.shoot.common.StorageConfig;
import com.miritix.stasm.StasmSDKHelper;
import com.xym.beauty.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The camera view. It drives android.hardware.Camera (front or back) on a thread of its own,
 * shows the preview in a TextureView laid out to the crop (9:16 fills the view, 3:4 from the
 * top, 1:1 and LIVE below the top bar), and keeps the latest NV21 preview frame.
 * <ul>
 * <li>takePicture turns that frame, once the listener says the shot is due, into an upright
 * Bitmap cropped to the crop mode (mirrored for the front camera, as the preview shows it);</li>
 * <li>videoRecord starts or stops a MediaRecorder segment in StorageConfig.TEMP_DIR;</li>
 * <li>once a second the frame's grey (Y) plane goes to the landmark finder and the answer to the
 * FaceDetectStateListener;</li>
 * <li>filters, beauty and AR effects go to the renderer returned by getFURenderer;</li>
 * <li>a tap goes to VideoRecordingListener.onPreviewClick; mSensorControler asks for autofocus
 * when the phone comes to rest.</li>
 * </ul>
 * With no camera on the device nothing opens, and takePicture hands null.
 */
public class CustomPreview extends FrameLayout implements TextureView.SurfaceTextureListener,
        Camera.PreviewCallback {

    /** Shape of the preview and of the pictures (LIVE is square). */
    public enum CropMode {
        RATTO_9_16, RATTO_3_4, RATIO_1_1, LIVE
    }

    private static final long TRACK_INTERVAL_MS = 1000L;
    private static final long PROGRESS_INTERVAL_MS = 100L;
    private static final long SHOT_POLL_MS = 50L;
    private static final long SHOT_WAIT_MS = 2000L;
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;

    public SensorControler mSensorControler;
    private final TextureView textureView;
    private final GridLines gridView;
    private final FURenderer fuRenderer = new FURenderer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HandlerThread cameraThread;
    private final Handler cameraHandler;
    private final int squareTop;
    private final Object lock = new Object();

    private Activity activity;
    private FaceDetectStateListener faceListener;
    private VideoRecordingListener recordingListener;
    private CameraMode cameraMode = CameraMode.PHOTO;
    private CropMode cropMode = CropMode.RATTO_9_16;
    private volatile boolean front;
    private volatile boolean pageSelected;
    private boolean resumed;
    private long lastTrackTime = -1L;
    private PictureTakenListener pendingShot;
    private long shotDeadline;
    private int artFilterIndex = -1;

    // Guarded by lock: the camera, its frame and the recorder.
    private Camera camera;
    private boolean previewing;
    private int sensorOrientation;
    private int frameWidth;
    private int frameHeight;
    private byte[] latestFrame;
    private SurfaceTexture surfaceTexture;
    private MediaRecorder recorder;
    private String recordPath;
    private long recordStart;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            long elapsed;
            synchronized (lock) {
                if (recorder == null) {
                    return;
                }
                elapsed = SystemClock.uptimeMillis() - recordStart;
            }
            if (recordingListener != null) {
                recordingListener.onRecordProgress(elapsed);
            }
            if (isRecording()) {
                mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final Runnable shotCheck = new Runnable() {
        @Override
        public void run() {
            final PictureTakenListener listener = pendingShot;
            if (listener == null) {
                return;
            }
            if (listener.isShooting()) {
                pendingShot = null;
                cameraHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap picture = frameToBitmap();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPictureTaken(picture);
                            }
                        });
                    }
                });
            } else if (SystemClock.uptimeMillis() < shotDeadline) {
                mainHandler.postDelayed(this, SHOT_POLL_MS);
            } else {
                pendingShot = null;
            }
        }
    };

    public CustomPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        squareTop = getResources().getDimensionPixelSize(R.dimen.camcore_square_top);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView);
        gridView = new GridLines(context);
        gridView.setVisibility(GONE);
        addView(gridView);
        cameraThread = new HandlerThread("CustomPreview-camera");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        mSensorControler = new SensorControler(context, new Runnable() {
            @Override
            public void run() {
                autoFocus();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordingListener != null) {
                    recordingListener.onPreviewClick();
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFaceDetectStateListener(FaceDetectStateListener listener) {
        faceListener = listener;
    }

    public void setVideoRecordingListener(VideoRecordingListener listener) {
        recordingListener = listener;
    }

    /** The renderer that filters, beauty levels and AR effects are given to. */
    public FURenderer getFURenderer() {
        return fuRenderer;
    }

    public void setCameraMode(CameraMode mode) {
        cameraMode = mode;
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        requestLayout();
    }

    /** The saved preview type: 0 is 9:16, 1 is 3:4, 2 is 1:1; other values change nothing. */
    public void setCropMode(int previewType) {
        if (previewType == 0) {
            setCropMode(CropMode.RATTO_9_16);
        } else if (previewType == 1) {
            setCropMode(CropMode.RATTO_3_4);
        } else if (previewType == 2) {
            setCropMode(CropMode.RATIO_1_1);
        }
    }

    /** Face tracking runs only while the camera page is the one shown. */
    public void setPageSelected(boolean selected) {
        pageSelected = selected;
    }

    /** Which camera the next opening takes: true for the front one. */
    public void setCameraId(boolean front) {
        this.front = front;
    }

    public boolean isFrontCamera() {
        return front;
    }

    public boolean isRecording() {
        synchronized (lock) {
            return recorder != null;
        }
    }

    /** Opens the camera (off the UI thread) and tells the recording listener. */
    public void onResume() {
        resumed = true;
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                openCamera();
            }
        });
        if (recordingListener != null) {
            recordingListener.onResume();
        }
    }

    /** Ends a recording, tells the recording listener and releases the camera (off the UI thread). */
    public void onPause() {
        resumed = false;
        stopRecording();
        if (recordingListener != null) {
            recordingListener.onPause();
        }
        asyncReleaseCamera();
    }

    /**
     * Reopens the camera off the UI thread, for a new crop (sameCamera true) or on the other side
     * (false). It opens only while the page is shown.
     */
    public void asyncSwitchCamera(boolean sameCamera) {
        if (!sameCamera) {
            front = !front;
        }
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
                if (pageSelected) {
                    openCamera();
                }
            }
        });
    }

    public void asyncReleaseCamera() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseCamera();
            }
        });
    }

    /** Releases the camera and ends the camera thread; the view is not used after. */
    public void destroy() {
        stopRecording();
        mSensorControler.stop();
        asyncReleaseCamera();
        cameraThread.quitSafely();
    }

    /**
     * Takes a picture for listener: the torch of the back camera follows torch (asyncTakePhotoTorchOFF
     * puts it out), and as soon as listener.isShooting() says the shot is due (checked every 50 ms,
     * up to 2 s; a shot not due by then is dropped), the latest frame is handed to
     * listener.onPictureTaken on the main thread as a Bitmap: upright, cropped to the crop mode, or
     * null when the camera gave no frame.
     */
    public void takePicture(PictureTakenListener listener, boolean torch) {
        setTorch(torch);
        pendingShot = listener;
        shotDeadline = SystemClock.uptimeMillis() + SHOT_WAIT_MS;
        mainHandler.removeCallbacks(shotCheck);
        mainHandler.post(shotCheck);
    }

    public void asyncTakePhotoTorchOFF() {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                setTorch(false);
            }
        });
    }

    /**
     * Starts a segment, or stops the one recording. While recording, onRecordProgress gets the
     * elapsed milliseconds every 100 ms; after the stop, onRecordComplete gets the file and its
     * length, posted to the main thread. Without a camera nothing records.
     */
    public void videoRecord() {
        if (isRecording()) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    /** Shows or hides the grid over the preview; returns whether it shows now. */
    public boolean switchGridlines() {
        boolean on = gridView.getVisibility() != VISIBLE;
        gridView.setVisibility(on ? VISIBLE : GONE);
        return on;
    }

    /**
     * Keeps the art filter's index. artFilterIndex is the art filter's position in
     * ArtFilterAdapter.FILTER_NAMES, -1 for none; an art filter replaces the renderer's filter
     * and AR effect, and the listener's onResetFilter(true) clears the other panels.
     */
    public void setFilter(GPUImageFilter filter, GPUImageFilter artFilter, int artFilterIndex) {
        this.artFilterIndex = artFilterIndex;
        if (artFilterIndex >= 0) {
            fuRenderer.onFilterSelected(null);
            fuRenderer.onEffectSelected(null);
            if (recordingListener != null) {
                recordingListener.onResetFilter(true);
            }
        }
    }

    /**
     * Drops the art filter. While the preview runs (between onResume and onPause) this is the
     * user's change, and the listener's onResetFilter(false) clears the art-filter choice; while
     * paused the choice stays, to be put back at the next onResume.
     */
    public void removeArtFilter() {
        boolean hadArtFilter = artFilterIndex >= 0;
        artFilterIndex = -1;
        if (hadArtFilter && resumed && recordingListener != null) {
            recordingListener.onResetFilter(false);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        int width;
        int height;
        synchronized (lock) {
            latestFrame = data;
            width = frameWidth;
            height = frameHeight;
        }
        FaceDetectStateListener listener = faceListener;
        long now = SystemClock.uptimeMillis();
        if (listener != null && pageSelected && (lastTrackTime < 0 || now - lastTrackTime >= TRACK_INTERVAL_MS)) {
            lastTrackTime = now;
            // The first width * height bytes of an NV21 frame are its grey (Y) plane.
            listener.onTrackingStatus(StasmSDKHelper.findLandmarks(width, height, data).length > 0);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    surfaceTexture = surface;
                    if (camera != null) {
                        // Allowed once after a preview started without a surface.
                        setPreviewTexture(surface);
                    }
                }
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    surfaceTexture = null;
                }
            }
        });
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(previewHeight(width, height), MeasureSpec.EXACTLY);
        textureView.measure(widthSpec, heightSpec);
        gridView.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int previewTop = cropMode == CropMode.RATTO_9_16 || cropMode == CropMode.RATTO_3_4 ? 0 : squareTop;
        int previewBottom = previewTop + previewHeight(width, bottom - top);
        textureView.layout(0, previewTop, width, previewBottom);
        gridView.layout(0, previewTop, width, previewBottom);
        updateTransform();
    }

    private int previewHeight(int width, int height) {
        if (cropMode == CropMode.RATTO_9_16) {
            return height;
        } else if (cropMode == CropMode.RATTO_3_4) {
            return Math.min(height, width * 4 / 3);
        }
        return Math.max(0, Math.min(height - squareTop, width));
    }

    /** Scales the preview so that the upright frame covers the TextureView, centred. */
    private void updateTransform() {
        int viewWidth = textureView.getWidth();
        int viewHeight = textureView.getHeight();
        int uprightWidth;
        int uprightHeight;
        synchronized (lock) {
            boolean turned = sensorOrientation % 180 != 0;
            uprightWidth = turned ? frameHeight : frameWidth;
            uprightHeight = turned ? frameWidth : frameHeight;
        }
        Matrix matrix = new Matrix();
        if (viewWidth > 0 && viewHeight > 0 && uprightWidth > 0 && uprightHeight > 0) {
            float scale = Math.max(viewWidth / (float) uprightWidth, viewHeight / (float) uprightHeight);
            matrix.setScale(uprightWidth * scale / viewWidth, uprightHeight * scale / viewHeight,
                    viewWidth / 2f, viewHeight / 2f);
        }
        textureView.setTransform(matrix);
    }

    /** Runs on the camera thread. */
    private void openCamera() {
        synchronized (lock) {
            if (camera != null) {
                return;
            }
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                return;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            int id = 0;
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front) {
                    id = i;
                    break;
                }
            }
            Camera.getCameraInfo(id, info);
            try {
                camera = Camera.open(id);
            } catch (RuntimeException e) {
                // Another app holds the camera: no preview until the next opening.
                return;
            }
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            sensorOrientation = info.orientation;
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            params.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(params);
            Camera.Size chosen = camera.getParameters().getPreviewSize();
            frameWidth = chosen.width;
            frameHeight = chosen.height;
            latestFrame = null;
            camera.setDisplayOrientation(displayOrientation());
            if (surfaceTexture != null) {
                setPreviewTexture(surfaceTexture);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
            previewing = true;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateTransform();
            }
        });
    }

    /** Runs on the camera thread. */
    private void releaseCamera() {
        stopRecording();
        synchronized (lock) {
            if (camera == null) {
                return;
            }
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
            latestFrame = null;
        }
    }

    private void setPreviewTexture(SurfaceTexture surface) {
        try {
            camera.setPreviewTexture(surface);
        } catch (IOException e) {
            // The preview stays unshown; frames still arrive.
        }
    }

    /** The largest preview size within 1920 x 1080; null keeps the camera's own. */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width <= MAX_PREVIEW_WIDTH && size.height <= MAX_PREVIEW_HEIGHT
                        && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        return best;
    }

    private int displayDegrees() {
        Activity host = activity;
        return host == null ? 0 : host.getWindowManager().getDefaultDisplay().getRotation() * 90;
    }

    private int displayOrientation() {
        int degrees = displayDegrees();
        if (front) {
            return (360 - (sensorOrientation + degrees) % 360) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    /** Clockwise turn that makes a frame upright (before the front camera's mirroring). */
    private int pictureRotation() {
        int degrees = displayDegrees();
        if (front) {
            return (sensorOrientation + degrees) % 360;
        }
        return (sensorOrientation - degrees + 360) % 360;
    }

    /** Lights or puts out the back camera's torch; returns whether it is lit now. */
    private boolean setTorch(boolean on) {
        synchronized (lock) {
            if (camera == null || front) {
                return false;
            }
            Camera.Parameters params = camera.getParameters();
            List<String> flashModes = params.getSupportedFlashModes();
            if (flashModes == null || !flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return false;
            }
            params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            return on;
        }
    }

    private void autoFocus() {
        synchronized (lock) {
            if (camera != null && previewing && recorder == null) {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera cam) {
                    }
                });
            }
        }
    }

    private void startRecording() {
        synchronized (lock) {
            if (camera == null) {
                return;
            }
            new File(StorageConfig.TEMP_DIR).mkdirs();
            String path = StorageConfig.TEMP_DIR + (cameraMode == CameraMode.LIVE ? "live_" : "video_")
                    + System.currentTimeMillis() + ".mp4";
            boolean audio = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
            MediaRecorder mediaRecorder = new MediaRecorder();
            camera.unlock();
            try {
                mediaRecorder.setCamera(camera);
                if (audio) {
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                }
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                if (audio) {
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                }
                mediaRecorder.setVideoSize(frameWidth, frameHeight);
                mediaRecorder.setVideoFrameRate(30);
                mediaRecorder.setVideoEncodingBitRate(4 * 1024 * 1024);
                mediaRecorder.setOrientationHint(pictureRotation());
                mediaRecorder.setOutputFile(path);
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (IOException | RuntimeException e) {
                // The recorder refused this camera or file: nothing records.
                mediaRecorder.release();
                camera.lock();
                return;
            }
            recorder = mediaRecorder;
            recordPath = path;
            recordStart = SystemClock.uptimeMillis();
        }
        mainHandler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    /** Ends the segment being recorded, if any, and reports it. */
    private void stopRecording() {
        String path;
        long length;
        synchronized (lock) {
            if (recorder == null) {
                return;
            }
            mainHandler.removeCallbacks(progressTick);
            path = recordPath;
            length = SystemClock.uptimeMillis() - recordStart;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any frame was written: the file holds nothing.
                new File(path).delete();
                path = null;
                length = 0L;
            }
            recorder.release();
            recorder = null;
            camera.lock();
        }
        final String segment = path;
        final long segmentLength = length;
        // Reported after the caller's own state change (e.g. to END at a timeout), as a
        // recorder's completion would be.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recordingListener != null) {
                    recordingListener.onRecordComplete(segment, segmentLength);
                }
            }
        });
    }

    /** The latest frame, upright and cropped, converted in plain Java; null without a frame. */
    private Bitmap frameToBitmap() {
        byte[] data;
        int width;
        int height;
        int rotation;
        boolean mirror;
        synchronized (lock) {
            data = latestFrame;
            width = frameWidth;
            height = frameHeight;
            rotation = pictureRotation();
            mirror = front;
        }
        if (data == null) {
            return null;
        }
        int turnedWidth = rotation % 180 == 0 ? width : height;
        int turnedHeight = rotation % 180 == 0 ? height : width;
        int ratioWidth = cropMode == CropMode.RATTO_9_16 ? 9 : cropMode == CropMode.RATTO_3_4 ? 3 : 1;
        int ratioHeight = cropMode == CropMode.RATTO_9_16 ? 16 : cropMode == CropMode.RATTO_3_4 ? 4 : 1;
        int cropWidth = turnedWidth;
        int cropHeight = turnedWidth * ratioHeight / ratioWidth;
        if (cropHeight > turnedHeight) {
            cropHeight = turnedHeight;
            cropWidth = turnedHeight * ratioWidth / ratioHeight;
        }
        int cropLeft = (turnedWidth - cropWidth) / 2;
        int cropTop = (turnedHeight - cropHeight) / 2;
        int[] pixels = new int[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            int ty = cropTop + y;
            for (int x = 0; x < cropWidth; x++) {
                int tx = mirror ? turnedWidth - 1 - (cropLeft + x) : cropLeft + x;
                int sx;
                int sy;
                if (rotation == 90) {
                    sx = ty;
                    sy = height - 1 - tx;
                } else if (rotation == 180) {
                    sx = width - 1 - tx;
                    sy = height - 1 - ty;
                } else if (rotation == 270) {
                    sx = width - 1 - ty;
                    sy = tx;
                } else {
                    sx = tx;
                    sy = ty;
                }
                pixels[y * cropWidth + x] = nv21ToArgb(data, width, height, sx, sy);
            }
        }
        return Bitmap.createBitmap(pixels, cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
    }

    /** One pixel of an NV21 frame as ARGB (BT.601, video range). */
    private static int nv21ToArgb(byte[] data, int width, int height, int x, int y) {
        int luma = Math.max(0, (data[y * width + x] & 0xff) - 16);
        int uv = width * height + (y >> 1) * width + (x & ~1);
        int v = (data[uv] & 0xff) - 128;
        int u = (data[uv + 1] & 0xff) - 128;
        int y1192 = 1192 * luma;
        int r = clamp(y1192 + 1634 * v);
        int g = clamp(y1192 - 833 * v - 400 * u);
        int b = clamp(y1192 + 2066 * u);
        return 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 262143);
    }

    /**
     * Watches the accelerometer and runs onRest once the phone comes to rest after moving: a
     * change above 1 m/s^2 between two readings counts as moving, and 500 ms without one as rest.
     */
    public static class SensorControler implements SensorEventListener {

        private static final float MOVE_THRESHOLD = 1f;
        private static final long REST_MS = 500L;

        private final SensorManager sensorManager;
        private final Sensor sensor;
        private final Runnable onRest;
        private final float[] last = new float[3];
        private boolean hasLast;
        private boolean moving;
        private long lastMoveTime;

        public SensorControler(Context context, Runnable onRest) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.onRest = onRest;
        }

        public void start() {
            hasLast = false;
            moving = false;
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        public void stop() {
            sensorManager.unregisterListener(this);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            long now = SystemClock.uptimeMillis();
            if (hasLast) {
                float change = Math.abs(event.values[0] - last[0]) + Math.abs(event.values[1] - last[1])
                        + Math.abs(event.values[2] - last[2]);
                if (change > MOVE_THRESHOLD) {
                    moving = true;
                    lastMoveTime = now;
                } else if (moving && now - lastMoveTime >= REST_MS) {
                    moving = false;
                    onRest.run();
                }
            }
            System.arraycopy(event.values, 0, last, 0, 3);
            hasLast = true;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /** Thirds lines over the preview. */
    private static class GridLines extends View {

        private final Paint paint = new Paint();

        GridLines(Context context) {
            super(context);
            paint.setColor(0x99FFFFFF);
            paint.setStrokeWidth(2f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i / 3, 0, w * i / 3, h, paint);
                canvas.drawLine(0, h * i / 3, w, h * i / 3, paint);
            }
        }
    }
}
