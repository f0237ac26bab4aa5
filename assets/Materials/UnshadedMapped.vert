#import "Common/ShaderLib/GLSLCompat.glsllib"

uniform mat4 g_WorldViewProjectionMatrix;

attribute vec3 inPosition;

varying vec3 direction;

void main(){
    // The sphere is centred on its own origin, so the model-space position is the direction
    // from the centre to this point.
    direction = inPosition;
    gl_Position = g_WorldViewProjectionMatrix * vec4(inPosition, 1.0);
}
