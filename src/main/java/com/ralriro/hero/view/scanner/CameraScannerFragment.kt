/*
 * Shows a camera preview, feeds each frame to an ML Kit barcode scanner and forwards every decoded
 * value to the shared scannerListener. A still picture can also be captured, decoded to a bitmap
 * and handed to the same listener. The camera view is looked up once in onViewCreated. The frame
 * processor and camera listener are rebuilt by setupCamera on every onResume before the camera
 * opens, and are detached again in onPause before it closes.
 */
package com.ralriro.hero.view.scanner

import android.graphics.Bitmap
import android.media.Image
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.tasks.OnFailureListener
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraLogger
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.ralriro.hero.R
import timber.log.Timber

class CameraScannerFragment : BaseScannerFragment() {

    private lateinit var mCamera: CameraView
    private lateinit var mCameraProcessor: BarcodeFrameProcessor
    private lateinit var mCameraListener: CameraListener

    /**
     * Passes 200L to onScanTimeout, then starts the capture. The result arrives later through
     * mCameraListener.onPictureTaken, so a capture only completes between onResume and onPause
     * while that listener is attached.
     */
    override fun onTakePictureRequested() {
        scannerListener.onScanTimeout(200L)
        mCamera.takePicture()
    }

    /**
     * Sends every library log line to Timber at error level whatever its level, keeping only the
     * message and dropping the tag and throwable.
     */
    private object CameraLogHandler : CameraLogger.Logger {
        override fun log(level: Int, tag: String, message: String, throwable: Throwable?) {
            Timber.e(message)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.camera_flash_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.scanner_fragment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mCamera.destroy()
    }

    /**
     * Any flash mode other than OFF switches to OFF, so from then on the item alternates between
     * off and torch.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_flash) {
            mCamera.flash = if (mCamera.flash == Flash.OFF) {
                Flash.TORCH
            } else {
                Flash.OFF
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Detaching the processor and listener before closing matters because the next onResume adds a
     * fresh pair; leaving the old pair attached would double every scan callback.
     */
    override fun onPause() {
        super.onPause()
        mCamera.removeFrameProcessor(mCameraProcessor)
        mCamera.removeCameraListener(mCameraListener)
        mCamera.close()
    }

    override fun onResume() {
        super.onResume()
        // setupCamera must run before open so that frames and picture results are routed from the
        // start; it also creates a new scanner client on each resume.
        setupCamera()
        mCamera.open()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(R.string.scan_barcode_title)
        mCamera = view.findViewById(R.id.camera)
        mCamera.audio = Audio.OFF
        CameraLogger.registerLogger(CameraLogHandler)
    }

    private fun setupCamera() {
        // setup barcode scanning and camera
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
            .build()
        val scanner = BarcodeScanning.getClient(options)
        mCameraProcessor = BarcodeFrameProcessor(scanner)
        mCameraListener = object : CameraListener() {
            override fun onCameraError(exception: CameraException) {
                Timber.e(exception)
            }

            override fun onPictureTaken(result: PictureResult) {
                processBitmap(result)
            }
        }
        mCamera.addFrameProcessor(mCameraProcessor)
        mCamera.addCameraListener(mCameraListener)
    }

    /**
     * toBitmap decodes the picture asynchronously and may yield null; the value, null or not, goes
     * straight to onBitmapCaptured.
     */
    private fun processBitmap(result: PictureResult) {
        result.toBitmap(object : BitmapCallback {
            override fun onBitmapReady(bitmap: Bitmap?) {
                scannerListener.onBitmapCaptured(bitmap)
            }
        })
    }

    /**
     * An inner class, so it can reach the fragment's scannerListener. Frames arrive as either a
     * media Image or a byte array, and both become an InputImage rotated to match the view. Frames
     * of any other data class are skipped without scanning.
     */
    inner class BarcodeFrameProcessor(private val scanner: BarcodeScanner) : FrameProcessor {

        override fun process(frame: Frame) {
            if (frame.dataClass == Image::class.java) {
                val image = frame.getData<Image>()
                val inputImage = InputImage.fromMediaImage(image, frame.rotationToView)
                scanImage(inputImage, scanner)
            } else if (frame.dataClass == ByteArray::class.java) {
                val inputImage = InputImage.fromByteArray(
                    frame.getData(),
                    frame.size.width,
                    frame.size.height,
                    frame.rotationToView,
                    frame.format
                )
                scanImage(inputImage, scanner)
            }
        }

        /**
         * Detection is asynchronous and nothing here deduplicates results. A code held in view is
         * reported once per processed frame, and a frame showing two barcodes gives two
         * onCodeScanned calls.
         */
        private fun scanImage(image: InputImage, scanner: BarcodeScanner) {
            scanner.process(image).addOnSuccessListener { barcodes ->
                for (barcode in barcodes) {
                    // Binary content has no raw value, so there is no code to look up.
                    val code = barcode.rawValue ?: continue
                    Timber.e("Scan result: %s", code)
                    scannerListener.onCodeScanned(code)
                }
            }.addOnFailureListener(FailureLogger)
        }
    }

    private object FailureLogger : OnFailureListener {
        override fun onFailure(e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        fun newInstance(): CameraScannerFragment {
            return CameraScannerFragment()
        }
    }

}
