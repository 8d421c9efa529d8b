attribute vec4 vPosition;
attribute vec2 aTexCoordinate;
varying vec2 vTexCoordinate;
void main() {
    gl_Position = vPosition;
    vTexCoordinate = aTexCoordinate;
}
