package com.fenvolia.retrofit.standin;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the Google Cloud Text-to-Speech REST API v1 that APIWaveNet calls, on 127.0.0.1.
 * Every call needs a key query parameter (403 without one).
 * - POST text:synthesize: {"audioContent": base64 of a WAV file (16-bit mono PCM, 16 kHz) made
 *   from the input: one 40 ms tone per character of the text (SSML tags left out), its pitch taken
 *   from the character}. Whatever audioEncoding is asked, the audio is this WAV. A voice name
 *   not in its list, or no text, is refused with 400.
 * - GET voices: its own voice list (below).
 */
public class TextToSpeechStandIn extends LocalHttpServer {
    private static final String[][] VOICES = {
            {"en-US-Wavenet-A", "FEMALE"}, {"en-US-Wavenet-B", "MALE"}, {"en-US-Standard-C", "FEMALE"},
            {"de-DE-Wavenet-A", "FEMALE"}, {"fr-FR-Standard-A", "FEMALE"}};
    private static final int SAMPLE_RATE = 16000;

    @Override
    protected void answer(HttpExchange exchange, String path, Map<String, String> query, String body) throws IOException {
        if (query.get("key") == null || query.get("key").isEmpty()) {
            send(exchange, 403, "{\"error\":{\"code\":403,\"message\":\"API key missing\"}}");
        } else if (path.endsWith("/voices")) {
            JsonArray voices = new JsonArray();
            for (String[] voice : VOICES) {
                JsonObject json = new JsonObject();
                JsonArray languageCodes = new JsonArray();
                languageCodes.add(voice[0].substring(0, 5));
                json.add("languageCodes", languageCodes);
                json.addProperty("name", voice[0]);
                json.addProperty("ssmlGender", voice[1]);
                json.addProperty("naturalSampleRateHertz", 24000);
                voices.add(json);
            }
            JsonObject answer = new JsonObject();
            answer.add("voices", voices);
            send(exchange, 200, answer.toString());
        } else if (path.endsWith("/text:synthesize") && "POST".equals(exchange.getRequestMethod())) {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            String text = getString(request.getAsJsonObject("input"), "text");
            String ssml = getString(request.getAsJsonObject("input"), "ssml");
            if (ssml != null) text = ssml.replaceAll("<[^>]*>", "");
            if (text == null || text.isEmpty() || !isKnownVoice(getString(request.getAsJsonObject("voice"), "name"))) {
                send(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"Invalid input or voice\",\"status\":\"INVALID_ARGUMENT\"}}");
                return;
            }
            // The real API encodes the audio as the request's audioConfig.audioEncoding asks (MP3
            // or OGG_OPUS, for example); here the same WAV comes back for every encoding.
            send(exchange, 200, "{\"audioContent\":\"" + Base64.encodeToString(toWav(text), Base64.NO_WRAP) + "\"}");
        } else {
            send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"Not found\"}}");
        }
    }

    private static String getString(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static boolean isKnownVoice(String name) {
        for (String[] voice : VOICES) {
            if (voice[0].equals(name)) return true;
        }
        return false;
    }

    private static byte[] toWav(String text) {
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        int samplesPerCharacter = SAMPLE_RATE * 40 / 1000;
        for (char character : text.toCharArray()) {
            double frequency = 200 + (character % 64) * 20;
            for (int i = 0; i < samplesPerCharacter; i++) {
                int sample = (int) (8000 * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE));
                samples.write(sample & 0xff);
                samples.write((sample >> 8) & 0xff);
            }
        }
        int dataLength = samples.size();
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        writeAscii(wav, "RIFF");
        writeInt(wav, 36 + dataLength, 4);
        writeAscii(wav, "WAVEfmt ");
        writeInt(wav, 16, 4);
        writeInt(wav, 1, 2);
        writeInt(wav, 1, 2);
        writeInt(wav, SAMPLE_RATE, 4);
        writeInt(wav, SAMPLE_RATE * 2, 4);
        writeInt(wav, 2, 2);
        writeInt(wav, 16, 2);
        writeAscii(wav, "data");
        writeInt(wav, dataLength, 4);
        wav.write(samples.toByteArray(), 0, dataLength);
        return wav.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (char character : text.toCharArray()) out.write(character);
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((value >> (8 * i)) & 0xff);
    }
}
