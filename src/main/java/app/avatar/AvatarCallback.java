package app.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

import ke.f0_2;

import lg.b_2;
import lg.d_2;
import lg.t_2;

public final class AvatarCallback implements d_2<f0_2> {
  final ImageView imageView;

  AvatarCallback(ImageView imageView) {
      this.imageView = imageView;
  }

  @Override
  public void onFailure(b_2<f0_2> call, Throwable t) {
      // Failures leave the image unchanged.
  }

  @Override
  public void onResponse(b_2<f0_2> call, t_2<f0_2> response) {
      // Only a response with a body and a readable stream changes the image.
      if ((response.a() != null) && response.a().a() != null) {


        InputStream stream = response.a().a();
        // A stream that cannot be decoded yields null, which clears the image.
        Bitmap bitmap = BitmapFactory.decodeStream(stream);


        imageView.setImageBitmap(bitmap);
      }
  }
}
