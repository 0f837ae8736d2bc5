// Stands in for Firebase ML Kit's on-device text recognizer (legacy firebase-ml-vision, not
// served). It writes the image as a PNG and runs Debian's tesseract-ocr on it, off the main thread.
// The tesseract binary can be changed with the system property "tesseract.path".
package com.google.firebase.ml.vision.text;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseVisionTextRecognizer {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tesseract");
        t.setDaemon(true);
        return t;
    });

    private FirebaseVisionTextRecognizer() {
    }

    public static FirebaseVisionTextRecognizer onDevice() {
        return new FirebaseVisionTextRecognizer();
    }

    public Task<FirebaseVisionText> processImage(FirebaseVisionImage image) {
        final TaskCompletionSource<FirebaseVisionText> source = new TaskCompletionSource<>();
        final Bitmap bitmap = image.getBitmap();
        EXECUTOR.execute(() -> {
            try {
                source.setResult(FirebaseVisionText.parse(recognize(bitmap)));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private static String recognize(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("ocr", ".png");
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Could not encode the image as PNG");
                }
            }
            String tesseract = System.getProperty("tesseract.path", "/usr/bin/tesseract");
            Process process = new ProcessBuilder(tesseract, png.getAbsolutePath(), "stdout")
                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                    .start();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
            }
            int exit = process.waitFor();
            // A tesseract failure fails the task with an IOException that names the exit status,
            // whereas ML Kit fails its recognition tasks with a FirebaseMLException.
            if (exit != 0) throw new IOException("tesseract exited with status " + exit);
            return new String(text.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            png.delete();
        }
    }
}
