/*
 * Full-screen activity that shows a PDF named by its launch intent. The "TITLE" extra, when
 * present, replaces the window title. PDF data in the "BYTES" extra takes priority over the path
 * in "FILE". The action bar's Up arrow acts like the Back button.
 */
package com.obvotec.mileren.mileren.CustomUi;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.ViewIds;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class PDFViewer extends AppCompatActivity {

    public final void loadPdf() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar supportActionBar = getSupportActionBar();
        // Throws if the activity's theme gives it no action bar.
        Intrinsics.checkNotNull(supportActionBar);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar supportActionBar2 = getSupportActionBar();
        Intrinsics.checkNotNull(supportActionBar2);
        supportActionBar2.setDisplayShowHomeEnabled(true);
        setContentView(LayoutIds.pdfViewer);
        PDFView findViewById = (PDFView) findViewById(ViewIds.pdfView);
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("TITLE");
        if (stringExtra != null) {
            setTitle((CharSequence) stringExtra);
        }
        String stringExtra2 = intent.getStringExtra("FILE");
        PDFView.Configurator load;
        // "FILE" is read every time but used only when "BYTES" is absent.
        if (intent.hasExtra("BYTES")) {
            byte[] bytes = intent.getByteArrayExtra("BYTES");
            Intrinsics.checkNotNull(findViewById);
            load = findViewById.fromBytes(bytes).onLoad(i -> {});
        } else {
            // If neither extra is set, the path is null and the File constructor throws
            // NullPointerException.
            load = findViewById.fromFile(new File(stringExtra2));
        }
        // Configuring the view does nothing on its own; rendering starts only when load() is
        // called.
        load.load();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes the screen the same way Back does, instead of navigating to a declared
        // parent activity.
        onBackPressed();
        return true;
    }


}
