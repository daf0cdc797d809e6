package app.postcode;

import com.obvotec.mileren.mileren.services.PostcodeService.PostcodeResult;

import lg.b_2;

import pg.f_2;
import pg.k_2;
import pg.s_2;
import pg.t_2;

public interface PostcodeApi2 {
    /**
     * lon comes before lat, and both are sent as query strings exactly as passed.
     */
    @k_2({"Accept: application/json"})
    @f_2("/postcodes/")
    b_2<PostcodeListResponse> lookupNearby(@t_2("lon") String str, @t_2("lat") String str2);

    /**
     * The postcode is substituted into the path.
     */
    @k_2({"Accept: application/json"})
    @f_2("postcodes/{postcode}")
    b_2<PostcodeResult> lookupPostcode(@s_2("postcode") String str);
}
