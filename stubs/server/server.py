#!/usr/bin/env python3
# Stand-in for the app's web service, for local runs and tests.
# In-memory state, Python 3.11 standard library only.
import argparse, base64, datetime, hashlib, json, math, os, re, struct, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

LOCK = threading.Lock()
CFG = {}
CENTER = (48.8566, 2.3522)


def at(north, east):
    """Position `north`/`east` metres from the Paris centre."""
    lat = CENTER[0] + north / 111195.0
    return round(lat, 6), round(CENTER[1] + east / (111195.0 * math.cos(math.radians(CENTER[0]))), 6)


POKEMON = [(1, "Bulbizarre", "bulbizarre"), (2, "Salamèche", "salameche"), (3, "Carapuce", "carapuce"),
           (4, "Pikachu", "pikachu"), (5, "Évoli", "evoli"), (6, "Ronflex", "ronflex")]
TRAINERS = {1: {"id": 1, "name": "SACHA", "genre": 1, "email": "sacha@example.com",
                "password": "UElLQUNIVTE=", "date": "01/07/2016"}}
LOCATIONS = []  # dicts, in insertion order (last = latest)
VOTES = {}      # (locationID, dresseurID) -> 1 confirm / 0 deny
ADS = []


def add_loc(idType, idPoint, title, desc, address, pos, date, trainer=1):
    loc = {"id": len(LOCATIONS) + 1, "type": idType, "point": idPoint, "title": title, "desc": desc,
           "address": address, "lat": pos[0], "lng": pos[1], "date": date, "trainer": trainer}
    LOCATIONS.append(loc)
    return loc


def seed():
    add_loc(1, 1, "Bulbizarre", "Vu près du Châtelet", "2 Place du Châtelet, 75001 Paris", at(0, 2500), "02/07/2016")
    add_loc(2, 0, "Fontaine Saint-Michel", "", "Place Saint-Michel, 75006 Paris", at(-300, 0), "03/07/2016")
    add_loc(3, 0, "Tour Saint-Jacques", "", "Square de la Tour Saint-Jacques, 75004 Paris", at(0, -400), "04/07/2016")
    add_loc(1, 4, "Pikachu", "Dans le jardin", "Rue de Rivoli, 75004 Paris", at(600, 0), "05/07/2016")
    add_loc(2, 0, "Square du Temple", "", "64 Rue de Bretagne, 75003 Paris", at(1500, 0), "06/07/2016")
    add_loc(3, 0, "Place de la République", "", "Place de la République, 75003 Paris", at(1400, 1430), "07/07/2016")
    add_loc(1, 6, "Ronflex", "Endormi sur le trottoir", "Place de l'Hôtel de Ville, 75004 Paris", at(150, 0), "08/07/2016")
    for i, (t, d, a, img, pos, date) in enumerate([
            ("Clés perdues", "Trousseau de trois clés avec un porte-clés rouge.", "Rue Saint-Antoine, 75004 Paris",
             "cles", at(200, 0), "10/07/2016"),
            ("Chat trouvé", "Chat tigré trouvé près du square, très gentil.", "Rue des Archives, 75003 Paris",
             "chat", at(0, 900), "11/07/2016"),
            ("Portefeuille perdu", "Portefeuille noir en cuir, avec papiers.", "Boulevard Saint-Germain, 75005 Paris",
             "portefeuille", at(-3000, 0), "12/07/2016")], 1):
        ADS.append({"id": i, "title": t, "desc": d, "address": a, "img": img, "lat": pos[0], "lng": pos[1], "date": date})


def haversine(a_lat, a_lng, b_lat, b_lng):
    p1, p2 = math.radians(a_lat), math.radians(b_lat)
    dp, dl = p2 - p1, math.radians(b_lng - a_lng)
    h = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * 6371000 * math.asin(min(1.0, math.sqrt(h)))


def dist_text(m):
    return "%d m" % round(m) if m < 1000 else ("%.1f km" % (m / 1000)).replace(".", ",")


class Refusal(Exception):
    def __init__(self, msg, **extra):
        super().__init__(msg)
        self.msg, self.extra = msg, extra


def b64(s):
    if s is None:
        return ""
    try:
        return base64.b64decode(str(s), validate=False).decode("utf-8")
    except Exception:
        return str(s)


class App:
    def __init__(self, host):
        self.host = host

    def img(self, name):
        return "http://%s/img/%s.png" % (self.host, name)

    def catalogue(self):
        return [{"idPokemon": i, "name": n, "image": self.img(img)} for i, n, img in POKEMON]

    def dresseur(self, tid):
        t = TRAINERS[tid]
        mine = [l for l in LOCATIONS if l["trainer"] == tid]
        mine_ids = {l["id"] for l in mine}
        given = [v for (lid, d), v in VOTES.items() if d == tid]
        received = [v for (lid, d), v in VOTES.items() if lid in mine_ids]
        return {"idDresseur": tid, "name": t["name"], "genre": t["genre"],
                "imgGenre": self.img("female" if t["genre"] == 2 else "male"), "email": t["email"],
                "nbPokemon": sum(l["type"] == 1 for l in mine), "nbPokeStop": sum(l["type"] == 2 for l in mine),
                "nbArene": sum(l["type"] == 3 for l in mine), "nbMore": given.count(1), "nbLess": given.count(0),
                "reputation": received.count(1) - received.count(0),
                "points": 10 * len(mine) + 2 * len(given), "creationDate": t["date"], "binValue": 0}

    @staticmethod
    def confirmation(lid):
        votes = [v for (l, d), v in VOTES.items() if l == lid]
        return votes.count(1) - votes.count(0)

    def location(self, loc, lat, lng):
        if loc["type"] == 1:
            pk = next((p for p in self.catalogue() if p["idPokemon"] == loc["point"]),
                      {"idPokemon": loc["point"], "name": loc["title"], "image": self.img("pokemon")})
        else:
            pk = {"idPokemon": 0, "name": loc["title"], "image": self.img("pokestop" if loc["type"] == 2 else "arene")}
        return {"idLocation": loc["id"], "idType": loc["type"], "idPoint": loc["point"] if loc["type"] == 1 else 0,
                "title": loc["title"], "description": loc["desc"], "address": loc["address"],
                "latitude": loc["lat"], "longitude": loc["lng"], "creationDate": loc["date"],
                "distance": dist_text(haversine(lat, lng, loc["lat"], loc["lng"])),
                "confirmation": self.confirmation(loc["id"]), "pokemon": pk, "dresseur": self.dresseur(loc["trainer"])}

    def ad(self, a, lat, lng):
        return {"idAds": a["id"], "title": a["title"], "description": a["desc"], "address": a["address"],
                "image": self.img(a["img"]), "latitude": a["lat"], "longitude": a["lng"], "creationDate": a["date"],
                "distance": dist_text(haversine(lat, lng, a["lat"], a["lng"]))}

    @staticmethod
    def nearest(items, lat, lng, radius):
        scored = [(haversine(lat, lng, i["lat"], i["lng"]), i) for i in items]
        return [i for d, i in sorted(scored, key=lambda x: x[0]) if d <= radius]

    def trainer_by_name(self, name):
        return next((t for t in TRAINERS.values() if t["name"].casefold() == name.casefold()), None)

    def handle(self, action, data):
        cas = str(data.get("cas", ""))
        pos = lambda: (float(data.get("latitude", 0) or 0), float(data.get("longitude", 0) or 0))
        if action == "Param":
            return {}
        if action == "Login" and cas == "1":
            name, email = b64(data.get("username")).strip(), b64(data.get("email")).strip()
            if not name or self.trainer_by_name(name):
                raise Refusal("Ce pseudo est déjà utilisé." if name else "Pseudo ou mot de passe incorrect.")
            tid = max(TRAINERS, default=0) + 1
            TRAINERS[tid] = {"id": tid, "name": name, "genre": 2 if int(data.get("genre", 1) or 1) == 2 else 1,
                             "email": email, "password": str(data.get("password", "")),
                             "date": datetime.date.today().strftime("%d/%m/%Y")}
            return {"Dresseur": [self.dresseur(tid)]}
        if action == "Login" and cas == "2":
            t = self.trainer_by_name(b64(data.get("username")).strip())
            if not t or t["password"] != str(data.get("password", "")):
                raise Refusal("Pseudo ou mot de passe incorrect.")
            return {"Dresseur": [self.dresseur(t["id"])]}
        if action == "Profil" and cas == "1":
            tid = int(data.get("dresseurID", 0) or 0)
            if tid not in TRAINERS:
                raise Refusal("Dresseur inconnu.")
            return {"Dresseur": [self.dresseur(tid)]}
        if action == "Location" and cas in ("1", "2", "3"):
            lat, lng = pos()
            of_type = [l for l in LOCATIONS if l["type"] == int(cas)]
            return {"LastLocation": [self.location(l, lat, lng) for l in of_type[::-1][:5]],
                    "ProximityLocation": [self.location(l, lat, lng)
                                          for l in self.nearest(of_type, lat, lng, CFG["near"])]}
        if action == "Location" and cas == "4":
            lid, tid = int(data.get("locationID", 0) or 0), int(data.get("dresseurID", 0) or 0)
            if not any(l["id"] == lid for l in LOCATIONS):
                raise Refusal("Signalement inconnu.")
            if tid not in TRAINERS:
                raise Refusal("Vous devez être connecté.")
            if (lid, tid) in VOTES:
                raise Refusal("Vous avez déjà donné votre avis sur ce signalement.")
            VOTES[(lid, tid)] = 1 if str(data.get("status", "1")).strip() == "1" else 0
            return {"Location": [{"idLocation": lid, "confirmation": self.confirmation(lid)}]}
        if action == "Location" and cas in ("5", "6"):
            new = data.get("location")
            if isinstance(new, str):
                new = json.loads(new)
            if not isinstance(new, dict):
                raise Refusal("Données invalides.")
            id_type = 1 if cas == "5" else int(new.get("idType", 2) or 2)
            if id_type not in (1, 2, 3):
                raise Refusal("Données invalides.")
            id_point = int(new.get("idPoint", 0) or 0) if id_type == 1 else 0
            lat, lng = float(new.get("latitude", 0) or 0), float(new.get("longitude", 0) or 0)
            same = [l for l in LOCATIONS if l["type"] == id_type and (id_type != 1 or l["point"] == id_point)]
            dup = self.nearest(same, lat, lng, CFG["duplicate"])
            if dup:
                raise Refusal("Déjà signalé à proximité.", ProximityLocation=[self.location(dup[0], lat, lng)])
            tid = int(new.get("idDresseur", 0) or 0)
            if tid not in TRAINERS:
                raise Refusal("Vous devez être connecté.")
            title = b64(new.get("title")).strip()
            if not title and id_type == 1:
                title = next((n for i, n, _ in POKEMON if i == id_point), "Pokémon")
            date = str(new.get("creationDate") or "").strip() or datetime.date.today().strftime("%d/%m/%Y")
            loc = add_loc(id_type, id_point, title, b64(new.get("description")).strip(),
                          b64(new.get("address")).strip(), (lat, lng), date, tid)
            return {"Location": [self.location(loc, lat, lng)]}
        if action == "Service" and cas == "3":
            lat, lng = pos()
            near = self.nearest([l for l in LOCATIONS if l["type"] == 1], lat, lng, CFG["service"])
            return {"ProximityLocation": [self.location(l, lat, lng) for l in near]}
        if action == "Ads" and cas == "1":
            lat, lng = pos()
            return {"LastAds": [self.ad(a, lat, lng) for a in ADS[::-1][:5]],
                    "ProximityAds": [self.ad(a, lat, lng) for a in self.nearest(ADS, lat, lng, CFG["near"])]}
        raise Refusal("Action inconnue.")

    def answer(self, action, raw):
        body = {}
        try:
            try:
                data = json.loads(raw) if raw.strip() else {}
                if not isinstance(data, dict):
                    raise ValueError
            except ValueError:
                raise Refusal("Données invalides.")
            try:
                with LOCK:
                    body = self.handle(action, data)
            except (ValueError, TypeError, AttributeError):
                raise Refusal("Données invalides.")
            err = {"numError": "0", "msgError": ""}
        except Refusal as r:
            body, err = dict(r.extra), {"numError": "1", "msgError": r.msg}
        body.update({"Error": [err], "Pokemon": self.catalogue(), "Pub": [CFG["pub"]], "Version": [CFG["version"]]})
        return body


def png(name, size=48):
    r, g, b = hashlib.md5(name.encode("utf-8")).digest()[:3]
    raw = (b"\x00" + bytes((r, g, b)) * size) * size

    def chunk(kind, payload):
        return struct.pack(">I", len(payload)) + kind + payload + struct.pack(">I", zlib.crc32(kind + payload))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        pass

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        m = re.fullmatch(r"/img/([^/?#]+)\.png", self.path.split("?")[0])
        if m:
            self.send(200, png(m.group(1)), "image/png")
        else:
            self.send(404, b"Not found", "text/plain; charset=utf-8")

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(self.rfile.read(length).decode("utf-8", "replace"), keep_blank_values=True)
        field = lambda k: form.get(k, [""])[0]
        host = self.headers.get("Host") or "127.0.0.1:%d" % CFG["port"]
        body = App(host).answer(field("action"), field("data"))
        self.send(200, json.dumps(body, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")


def default_version():
    path = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "AndroidManifest.xml")
    try:
        with open(path, encoding="utf-8") as f:
            return int(re.search(r'android:versionCode="(\d+)"', f.read()).group(1))
    except (OSError, AttributeError, ValueError):
        return 1


def main():
    p = argparse.ArgumentParser(description="Stand-in for the app's web service (local runs and tests).")
    p.add_argument("--port", type=int, default=8080)
    p.add_argument("--version", type=int, default=None)
    p.add_argument("--pub", type=int, choices=(0, 1), default=0)
    p.add_argument("--near-radius", type=float, default=10000)
    p.add_argument("--duplicate-radius", type=float, default=100)
    p.add_argument("--service-radius", type=float, default=1000)
    a = p.parse_args()
    CFG.update(port=a.port, version=a.version if a.version is not None else default_version(), pub=a.pub,
               near=a.near_radius, duplicate=a.duplicate_radius, service=a.service_radius)
    seed()
    server = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    print("Server stand-in listening on http://127.0.0.1:%d/" % a.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
