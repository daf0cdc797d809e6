/*
 * Decodes an avatar response body into a bitmap and shows it in the ImageView given at
 * construction; failed calls leave the view as it was.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AvatarCallback implements Callback<ResponseBody> {
  final ImageView imageView;

  AvatarCallback(ImageView imageView) {
      this.imageView = imageView;
  }

  @Override
  public void onFailure(Call<ResponseBody> call, Throwable t) {
      // Failures leave the image unchanged.
  }

  @Override
  public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
      // Decoding runs only when both the body and its byte stream are present; otherwise the view
      // keeps its current image.
      if ((response.body() != null) && response.body().byteStream() != null) {


        InputStream stream = response.body().byteStream();
        Bitmap bitmap = BitmapFactory.decodeStream(stream);


        imageView.setImageBitmap(bitmap);
      }
  }
}
