/*
 * Stand-in, not the real service: a plain stand-in for LinkedIn's OAuth 1.0a sign-in and the
 * member profile call, served on the same local proxy as FeedStub. It issues request tokens,
 * answers the authorize page with a redirect to the app's callback carrying oauth_token and
 * oauth_verifier, swaps a verified request token for an access token, and answers
 * /v1/people/~ for that access token with a stand-in member's profile as linkedin-j's XML.
 * The URLs reach it through stubs/resources/.../LinkedInApiUrls.properties.
 */
package com.lorsaza.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkedInStub {
    private static final Pattern OAUTH_PARAMETER = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"");
    private static final String PROFILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<person><id>stand-in-member</id><first-name>Eva</first-name><last-name>Voorbeeld</last-name>"
            + "<headline>Java ontwikkelaar</headline><industry>Information Technology</industry>"
            + "<location><name>Amsterdam en omgeving</name><country><code>nl</code></country></location>"
            + "<public-profile-url>http://www.linkedin.com/in/eva-voorbeeld</public-profile-url>"
            + "<three-current-positions total=\"1\"><position><id>1</id><title>Software engineer</title>"
            + "<summary>Backend in Java</summary><start-date><year>2021</year><month>3</month></start-date>"
            + "<is-current>true</is-current><company><name>Voorbeeld BV</name><industry>Software</industry></company>"
            + "</position></three-current-positions></person>";

    /** Request token to its callback, then to its verifier once authorized. */
    private final Map<String, String> callbacks = new ConcurrentHashMap<>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<>();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    /**
     * Unlike LinkedIn, which checks each request's OAuth signature, consumer key and timestamp,
     * this stub reads only the oauth_ values from the Authorization header and never checks
     * oauth_signature or the token secrets it hands out, so any signature passes.
     */
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> oauth = oauthParameters(exchange);
        if (path.equals("/uas/oauth/requestToken") && oauth.containsKey("oauth_callback")) {
            String token = UUID.randomUUID().toString();
            callbacks.put(token, oauth.get("oauth_callback"));
            form(exchange, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
        } else if (path.equals("/uas/oauth/authorize")) {
            String token = StandInServer.form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
            if (token == null || !callbacks.containsKey(token)) {
                StandInServer.send(exchange, 400, "text/plain", "unknown request token".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String verifier = UUID.randomUUID().toString().substring(0, 8);
            verifiers.put(token, verifier);
            exchange.getResponseHeaders().set("Location", callbacks.get(token) + "?oauth_token=" + URLEncoder.encode(token, "UTF-8") + "&oauth_verifier=" + verifier);
            StandInServer.send(exchange, 302, "text/html", new byte[0]);
        } else if (path.equals("/uas/oauth/accessToken")) {
            String token = oauth.get("oauth_token");
            if (token == null || oauth.get("oauth_verifier") == null || !oauth.get("oauth_verifier").equals(verifiers.remove(token))) {
                StandInServer.send(exchange, 401, "text/plain", "oauth_problem=token_rejected".getBytes(StandardCharsets.UTF_8));
                return;
            }
            callbacks.remove(token);
            String accessToken = UUID.randomUUID().toString();
            accessTokens.add(accessToken);
            form(exchange, "oauth_token=" + accessToken + "&oauth_token_secret=" + UUID.randomUUID());
        } else if (path.startsWith("/v1/people/~") && accessTokens.contains(oauth.get("oauth_token"))) {
            StandInServer.send(exchange, 200, "text/xml", PROFILE.getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(exchange, 401, "text/xml", "<error><status>401</status><message>Unauthorized</message></error>".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void form(HttpExchange exchange, String body) throws IOException {
        StandInServer.send(exchange, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> oauthParameters(HttpExchange exchange) {
        Map<String, String> parameters = new ConcurrentHashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null) {
            Matcher matcher = OAUTH_PARAMETER.matcher(header);
            while (matcher.find()) {
                parameters.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
            }
        }
        return parameters;
    }
}
