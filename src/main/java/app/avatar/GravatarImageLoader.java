/*
 * Builds avatar request URLs and loads avatar images into views through AvatarApi. Each
 * constructor call creates an OkHttp client and a Retrofit instance and stores it, through the
 * holder, in a static field shared by every loader, so the most recent construction wins.
 * avatarUrl builds a call only to read its request URL, while loadInto enqueues the call with an
 * AvatarCallback that draws the decoded image.
 */
package app.avatar;

import android.widget.ImageView;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class GravatarImageLoader {

    /**
     * Static storage behind RetrofitHolder; getRetrofit and setRetrofit read and write this field
     * for all loader instances.
     */
    public static Retrofit retrofit;
    public static final RetrofitHolder holder = new RetrofitHolder();
    private OkHttpClient client;
    private String email = "";

    public GravatarImageLoader() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.build();
        client = builder.build();
        // The scalars converter is added before Gson, so Retrofit tries it first for each body or
        // response type.
        holder.setRetrofit(new Retrofit.Builder()
                .baseUrl("https://avatar-service.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
        );
    }

    public final String avatarUrl(final String email, final Number size) {

        AvatarApi avatarApi = holder.getRetrofit().create(AvatarApi.class);
        avatarApi.fetchAvatar(email, "gravatar", "mm", size);
        // Null, empty or literal "null" emails become "" before the URL is built.
        String email2 = email != null && email.length() > 0 && !"null".equals(email) ? email : "";
        // For example, a null email becomes an empty path segment, giving a URL under /avatar/
        // with d=gravatar and default=mm.
        Call<ResponseBody> newCall = avatarApi.fetchAvatar(email2, "gravatar", "mm", size);

        // Only the prepared request is read here; the call is never executed, so no network
        // traffic happens.
        String url = newCall.request().url().toString();

        return url;
    }

    public final void loadInto(final ImageView imageView) {


        if (email.length() > 0) {

            AvatarApi avatarApi = holder.getRetrofit().create(AvatarApi.class);
            String email = this.email;
            // The view's current height in pixels is sent as the size; before layout this is 0.
            Call<ResponseBody> newCall = avatarApi.fetchAvatar(email, "gravatar", "mm", imageView.getHeight());

            if ((email == null) || "null".equals(email)) {
                newCall = avatarApi.fetchAvatar("", "", "mm", imageView.getHeight());
            }


            AvatarCallback callback = new AvatarCallback(imageView);
            // The callback sets the decoded bitmap on this same view when the response arrives.
            newCall.enqueue(callback);

        }

    }

    /**
     * Accessors over the shared static retrofit field; the private constructor leaves the single
     * static instance as the way in.
     */
    public static final class RetrofitHolder {

        private RetrofitHolder() {}



        public final Retrofit getRetrofit() {
            return retrofit;
        }

        public final void setRetrofit(Retrofit retrofit) {
            GravatarImageLoader.retrofit = retrofit;
        }
    }
}
