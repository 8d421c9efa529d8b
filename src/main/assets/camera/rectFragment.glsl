precision mediump float;
uniform sampler2D uTexture;
uniform sampler2D maskTexture;
varying vec2 vTexCoordinate;
varying vec2 vMaskCoordinate;
void main() {
    gl_FragColor = texture2D(uTexture, vTexCoordinate);
}
