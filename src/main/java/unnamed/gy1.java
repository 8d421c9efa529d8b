package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * Obfuscated name of the Gaussian blur that feathers the inpainting mask (InpaintingUtil): GPUImage's
 * own, e sets its blur size.
 */
public class gy1 extends GPUImageGaussianBlurFilter {

    public void e(float blurSize) {
        setBlurSize(blurSize);
    }
}
