/*
 * Rewrites GLSL fragment shader source line by line so that texture lookups see un-premultiplied
 * color and the output is premultiplied.
 */
package unnamed;

import java.util.StringTokenizer;

public class ShaderSourceFixer {
    // Un-premultiplies every texture2D sample and premultiplies the final fragment color
    // before the last line of the shader.
    public static String processShaderSource(String shaderSource) {
        StringBuilder fixedSource = new StringBuilder();
        // StringTokenizer skips empty tokens, so blank lines are dropped; the output has no
        // trailing newline, and empty input yields an empty string.
        StringTokenizer tokenizer = new StringTokenizer(shaderSource, "\n");
        int samplerIndex = 0;

        String token;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            // This runs before the last line is appended, so the three premultiply statements land
            // just ahead of it, even in a one-line shader.
            if (!tokenizer.hasMoreTokens()) {
                fixedSource.append("gl_FragColor.r = gl_FragColor.r * gl_FragColor.a;\n");
                fixedSource.append("gl_FragColor.g = gl_FragColor.g * gl_FragColor.a;\n");
                fixedSource.append("gl_FragColor.b = gl_FragColor.b * gl_FragColor.a;\n");
            }

            if (token.contains("texture2D")) {
                fixedSource.append(fixTextureLookup(token, samplerIndex));
                // Increments on every line containing texture2D, even one left unchanged, so temp
                // names such as fixer_temp_0 and fixer_temp_1 never collide.
                ++samplerIndex;
            } else {
                fixedSource.append(token);
            }

            if (tokenizer.hasMoreTokens()) {
                fixedSource.append("\n");
            }
        }

        return fixedSource.toString();
    }

    public static String fixTextureLookup(String line, int samplerIndex) {
        // Only the first texture2D( call in the line is rewritten.
        int startIndex = line.indexOf("texture2D(");
        if (startIndex < 0) {
            return line;
        }
        String substring = line.substring(startIndex);
        int endIndex = -1;
        int parentheses = 0;

        // Starts after the 10 characters of texture2D( and tracks nesting, so the first ')' at
        // depth 0 closes the call; if the parentheses are unbalanced, the line is returned as is.
        for (int i = 10; i < substring.length(); ++i) {
            char c = substring.charAt(i);
            if (c == ')' && parentheses == 0) {
                endIndex = i;
                break;
            }

            if (c == '(') {
                ++parentheses;
            } else if (c == ')') {
                --parentheses;
            }
        }

        if (startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex) {
            String textureCall = substring.substring(0, endIndex + 1);
            String tempVarName = "fixer_temp_" + samplerIndex;
            // max(0.01, alpha) avoids dividing by zero and min(1., ...) clamps each channel to 1.
            String fix = "lowp vec4 " + tempVarName + " = " + textureCall + ";\n" +
                    "lowp float fixAlpha_" + samplerIndex + " = max(0.01," + tempVarName + ".a);\n" +
                    tempVarName + ".r = min(1.," + tempVarName + ".r / fixAlpha_" + samplerIndex + ");\n" +
                    tempVarName + ".g = min(1.," + tempVarName + ".g / fixAlpha_" + samplerIndex + ");\n" +
                    tempVarName + ".b = min(1.," + tempVarName + ".b / fixAlpha_" + samplerIndex + ");\n";

            // For gl_FragColor = texture2D(t, uv) * 0.5; with index 0, the declarations come first
            // and the line becomes gl_FragColor = fixer_temp_0 * 0.5;
            return fix + line.substring(0, startIndex) + tempVarName + substring.substring(endIndex + 1);
        } else {
            return line;
        }
    }
}
