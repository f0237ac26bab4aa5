#import "Common/ShaderLib/GLSLCompat.glsllib"

uniform samplerCube m_ColorMap;

varying vec3 direction;

void main(){
    gl_FragColor = textureCube(m_ColorMap, normalize(direction));
}
