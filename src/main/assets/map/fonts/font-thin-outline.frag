// Glyphs in the batch colour with a white outline 1.5 texels wide, found as the strongest glyph
// coverage on a ring of 8 samples around the pixel. The texel size is that of the 1024x512 font
// pages in this folder.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

const vec2 TEXEL = vec2(1.0 / 1024.0, 1.0 / 512.0);
const float RADIUS = 1.5;
const vec3 OUTLINE = vec3(1.0, 1.0, 1.0);

void main() {
    float glyph = texture2D(u_texture, v_texCoords).a;
    vec2 d = TEXEL * RADIUS;
    float ring = 0.0;
    ring = max(ring, texture2D(u_texture, v_texCoords + vec2(d.x, 0.0)).a);
    ring = max(ring, texture2D(u_texture, v_texCoords - vec2(d.x, 0.0)).a);
    ring = max(ring, texture2D(u_texture, v_texCoords + vec2(0.0, d.y)).a);
    ring = max(ring, texture2D(u_texture, v_texCoords - vec2(0.0, d.y)).a);
    ring = max(ring, texture2D(u_texture, v_texCoords + d * 0.7071).a);
    ring = max(ring, texture2D(u_texture, v_texCoords - d * 0.7071).a);
    ring = max(ring, texture2D(u_texture, v_texCoords + vec2(d.x, -d.y) * 0.7071).a);
    ring = max(ring, texture2D(u_texture, v_texCoords + vec2(-d.x, d.y) * 0.7071).a);
    float alpha = max(glyph, ring);
    vec3 colour = mix(OUTLINE, v_color.rgb, glyph);
    gl_FragColor = vec4(colour, alpha * v_color.a);
}
