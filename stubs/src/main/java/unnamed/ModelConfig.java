// Stand-in for the recognition SDK's model configuration (proprietary, not served): the model file.
package unnamed;

public class ModelConfig {
    public final String modelPath;

    public ModelConfig(String modelPath) {
        this.modelPath = modelPath;
    }
}
