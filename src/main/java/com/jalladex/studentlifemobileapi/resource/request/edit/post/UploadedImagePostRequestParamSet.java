/*
 * Uploads an image as a multipart form. getRequestBody replaces the usual body with one part named
 * "file", labelled image_file.png and typed image/png. That part streams through
 * ProgressFileRequestBody so the given listener sees progress. The image category travels as the
 * image_type query parameter. There are no body fields and no path parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.io.File;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadedImagePostRequestParamSet extends AbstractPostRequestParamSet<UploadedImage> {

    /**
     * Values meant for image_type; the constructor stores whatever int it receives without
     * checking it against these.
     */
    public static final int IMAGE_TYPE_WALLTHREADS = 0;
    public static final int IMAGE_TYPE_CHAT = 1;
    public static final int IMAGE_TYPE_PROFILE_PICTURE = 2;
    public static final int IMAGE_TYPE_OTHER = 3;

    private static final String CONTENT_TYPE_PNG = "image/png";

    public final HTTPRequestQueryStringIntegerParam image_type;

    private final File imageFile;
    private final ProgressFileRequestBody.ProgressListener progressListener;

    public UploadedImagePostRequestParamSet(@NonNull File imageFile, int imageTypeToUse, @NonNull ProgressFileRequestBody.ProgressListener progressListener) {
        this.imageFile = imageFile;

        image_type = new HTTPRequestQueryStringIntegerParam("image_type");
        image_type.setValue(imageTypeToUse);

        this.progressListener = progressListener;
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {}

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(image_type);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}

    @Override
    public RequestBody getRequestBody() {
        // Each call wraps the file in a new streaming body, and the file is read only when OkHttp
        // writes the request. The part is typed image/png whatever the file holds.
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "image_file.png", new ProgressFileRequestBody(imageFile, CONTENT_TYPE_PNG, progressListener))
                .build();
    }

    @Override
    public String toString() {
        // Prints only the file path, without the request headers that the parent toString chain
        // would add.
        return "| body file content :\n" + imageFile.getAbsolutePath();
    }
}
