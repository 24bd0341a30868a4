package selletor.ordertaker.uploadimage;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import java.io.File;

import selletor.ordertaker.model2.ItemDetailResponse;

public final class UploadImageViewModel extends u {

    private o<ItemDetailResponse> result;

    /**
     * Null until upload has run. Each upload replaces the holder, so observers of the old one
     * receive nothing further.
     */
    public final LiveData<ItemDetailResponse> getResult() {
        return result;
    }

    public final void upload(String baseUrl, String token, File image) {
        g_2.e(token, "token");
        g_2.e(image, "image");

        this.result = UploadImageRepository.instance.uploadImage(baseUrl, token, image);
    }

}
