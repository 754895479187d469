attribute vec4 vertex_position;
attribute vec4 vertex_color;
varying vec4 color;

void main() {
    gl_Position = vertex_position;
    color = vertex_color;
}
