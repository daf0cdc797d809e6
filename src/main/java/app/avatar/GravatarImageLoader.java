package app.avatar;

import android.widget.ImageView;

import ke.a0_2;
import ke.f0_2;

import lg.b_2;
import lg.u_2;

import mg.a_2;

import ng.k_2;

public final class GravatarImageLoader {

    public static u_2 retrofit;
    public static final RetrofitHolder holder = new RetrofitHolder();
    private a0_2 client;
    private String email = "";

    public GravatarImageLoader() {
        a0_2.a_2 builder = new a0_2.a_2();

        // The first built client is discarded; only the second is kept.
        builder.c();
        client = builder.c();
        // The holder writes the static retrofit field, so each new loader replaces the instance
        // every loader uses.
        holder.setRetrofit(new u_2.b_2()
                .b("https://avatar-service.example")
                .a(k_2.f())
                .a(a_2.f())
                .f(client)
                .d()
        );
    }

    public final String avatarUrl(final String email, final Number size) {

        AvatarApi client = holder.getRetrofit().b(AvatarApi.class);
        client.fetchAvatar(email, "gravatar", "mm", size);
        // Empty or literal "null" emails become "" before the URL is built.
        String email2 = email.length() > 0 && !"null".equals(email) ? email : "";
        b_2<f0_2> newCall = client.fetchAvatar(email2, "gravatar", "mm", size);

        // Only the request URL is read here; the call itself is never executed.
        String url = newCall.i().k().toString();

        return url;
    }

    public final void loadInto(final ImageView imageView) {


        // The email field starts as "" and nothing shown assigns it, so this branch is skipped
        // unless it is set elsewhere.
        if (email.length() > 0) {

            AvatarApi client = holder.getRetrofit().b(AvatarApi.class);
            String email = this.email;
            b_2<f0_2> newCall = client.fetchAvatar(email, "gravatar", "mm", imageView.getHeight());

            if ((email == null) || "null".equals(email)) {
                // For a literal "null" email the request is rebuilt with an empty id and empty
                // style.
                newCall = client.fetchAvatar("", "", "mm", imageView.getHeight());
            }


            AvatarCallback callback = new AvatarCallback(imageView);
            // The request runs asynchronously and the callback sets the image.
            newCall.I(callback);

        }

    }

    public static final class RetrofitHolder {

        private RetrofitHolder() {}



        public final u_2 getRetrofit() {
            return retrofit;
        }

        public final void setRetrofit(u_2 retrofit) {
            GravatarImageLoader.retrofit = retrofit;
        }
    }
}
