attribute vec4 vPosition;
attribute vec2 aTexCoordinate;
attribute vec2 aMaskCoordinate;
varying vec2 vTexCoordinate;
varying vec2 vMaskCoordinate;
void main() {
    gl_Position = vPosition;
    vTexCoordinate = aTexCoordinate;
    vMaskCoordinate = aMaskCoordinate;
}
