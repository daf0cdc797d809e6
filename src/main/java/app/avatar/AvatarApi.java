package app.avatar;

import ke.f0_2;

import lg.b_2;

import pg.f_2;
import pg.s_2;
import pg.t_2;

public interface AvatarApi {

    /**
     * The uid fills the path; style, default image and size go as query parameters.
     */
    @f_2("/avatar/{uid}")
    b_2<f0_2> fetchAvatar(
        @s_2("uid") String id,
        @t_2("d") String style,
        @t_2("default") String defaultImage,
        @t_2("size") Number size
    );
}
