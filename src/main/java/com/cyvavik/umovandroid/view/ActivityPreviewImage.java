/*
 * Shows an image given as the intent's data URI and lets the user accept or discard it, reporting
 * the choice to the caller as the activity result.
 */
package com.cyvavik.umovandroid.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvavik.gorgulho.R;

public class ActivityPreviewImage extends AppCompatActivity {
  private Uri imageUri;

  private ImageView imagePreview;
  private ImageButton btnDelete;
  private ImageButton btnConfirm;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_preview_image);

    this.imagePreview = (ImageView) findViewById(R.id.imagePreview);
    this.btnDelete = (ImageButton) findViewById(R.id.btnDelete);
    this.btnConfirm = (ImageButton) findViewById(R.id.btnConfirm);

    // If the intent carries no URI the preview stays empty, and confirming then returns a result
    // with null data.
    this.imageUri = getIntent().getData();
    if (this.imageUri != null)
      this.imagePreview.setImageURI(this.imageUri);

    this.btnDelete.setOnClickListener(v -> this.cancelImage(v));
    this.btnConfirm.setOnClickListener(v -> { this.confirmImage(v); });
  }

  @SuppressLint("MissingSuperCall")
  @Override
  public void onBackPressed() {
    // Intentionally not handled (prevents navigation with back button)
  }

  private void confirmImage(View v) {
    Intent intent = new Intent();
    intent.setData(imageUri);
    // The read grant lets the receiving activity open the content URI it gets back.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Discarding returns RESULT_CANCELED with no intent, so the caller receives no data.
   */
  private void cancelImage(View v) {
    setResult(Activity.RESULT_CANCELED);
    finish();
  }
}
