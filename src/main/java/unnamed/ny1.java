package unnamed;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * Obfuscated name of the second Gaussian blur of the inpainting mask's feathering (InpaintingUtil),
 * made with its blur size: GPUImage's own.
 */
public class ny1 extends GPUImageGaussianBlurFilter {

    public ny1(float blurSize) {
        super(blurSize);
    }
}
