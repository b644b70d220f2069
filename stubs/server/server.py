#!/usr/bin/env python3
# Stand-in for the app's content server, used for local runs and tests. Standard library only.
# Start: python3 stubs/server/server.py [port] [data file]   (default port 8089 and data.json
#   beside this file; listens on 127.0.0.1 only). Another data file, in the same form, serves a
#   later state of the same content.
#
# GET /api/<section>/<ts>, ts = decimal seconds ("0" on first sync), sections malls, features,
#   events, offers, retailers, storecategories, offercategories, scanandwin:
#   {"create": [...], "update": [...], "remove": [ids]}. Each item has "modified", and may have
#   "created" (default: its "modified") and "removed", all epoch seconds. A live item (no
#   "removed") goes under "create" when created after ts, under "update" when created at or
#   before ts and modified after it; a withdrawn item's id goes under "remove" when it was created
#   at or before ts and withdrawn after it. So ts 0 gets every live item under "create". The app's
#   next ts is the device clock after a successful sync. GET /api/settings/<ts> answers one object.
#   Date fields in data files are day offsets from now, sent as local "dd/MM/yyyy HH:mm:ss".
# GET /images/<any path> answers images/placeholder.png. Anything else: 404.
# POST, form-encoded; every answer is HTTP 200 {"Data": {"Result": {"ResultCode", "ResultText"}}},
#   ResultCode "1" and (registration) ResultText "Success" on success, ResultCode "0" otherwise:
#   /Registration/AddNewMember  Title, Forename, Surname, Email, DOB (dd/MM/yyyy), PreferredMallID
#                               -> also Data.Member with the new whole-number ID
#   /Registration/UpdateMember  the same fields plus memberId
#   /RewardMe/Redeem            offerId, memberId
#   /ScanAndWin/Redeem          mallId (the mall's remote_id, the text after "mall=" in the QR
#                               code) and memberId; ResultCode "1" = win, "0" = no win
# Members, redemptions and wins live in memory; every start begins from data.json.
import json
import os
import sys
import threading
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
with open(os.path.join(HERE, "images", "placeholder.png"), "rb") as f:
    PNG = f.read()
SECTIONS = ("malls", "features", "events", "offers", "retailers", "storecategories",
            "offercategories", "scanandwin")
DATE_KEYS = ("start_date_time", "end_date_time", "expires_date_time", "start_date", "end_date")
MEMBER_FIELDS = ("Title", "Forename", "Surname", "Email", "DOB", "PreferredMallID")
MEMBER_KEYS = ("ID",) + MEMBER_FIELDS + ("Address1", "Address2", "Town", "Postcode", "Telephone",
                                         "LegacyCardNumber", "DateCreated", "last_update_date")
members = {m["ID"]: m for m in DATA["members"]}
redemptions = []  # (member id, offer id, time)
wins = {}  # campaign id -> ids of the members who won it
lock = threading.Lock()


def when(days):
    return (datetime.now() + timedelta(days=days)).strftime("%d/%m/%Y %H:%M:%S")


def item_out(section, item):
    out = {k: when(v) if k in DATE_KEYS else v for k, v in item.items()
           if k not in ("modified", "created", "removed")}
    if section in ("events", "offers", "retailers", "scanandwin"):
        name, text = item.get("name") or item["headline"], item.get("summary") or item["description"]
        url = "https://www.example.com/%s/%d" % (section, item["id"])
        out["social"] = {"facebook_title": name, "facebook_description": text, "facebook_url": url,
                         "twitter_title": name, "twitter_description": text, "twitter_url": url,
                         "images": {"thumb": {"path": "/images/share/%s/%d.png" % (section, item["id"])}}}
    return out


def changes(section, ts):
    out = {"create": [], "update": [], "remove": []}
    for i in DATA[section]:
        known = i.get("created", i["modified"]) <= ts
        if "removed" in i:
            if known and i["removed"] > ts:
                out["remove"].append(i["id"])
        elif i["modified"] > ts:
            out["update" if known else "create"].append(item_out(section, i))
    return out


def result(ok, text, **extra):
    return {"Data": dict({"Result": {"ResultCode": "1" if ok else "0", "ResultText": text}}, **extra)}


def to_int(s):
    try:
        return int(s)
    except (TypeError, ValueError):
        return None


def register(form, update):
    if any(not form.get(k, "").strip() for k in MEMBER_FIELDS):
        return result(False, "A field is missing")
    mid = to_int(form.get("memberId")) if update else None
    if update and mid not in members:
        return result(False, "Unknown member")
    email = form["Email"].strip()
    if any(m["Email"].lower() == email.lower() and m["ID"] != mid for m in members.values()):
        return result(False, "E-mail already registered")
    now = datetime.now().strftime("%Y-%m-%dT%H:%M:%S")
    if not update:
        mid = max(members, default=999) + 1
        members[mid] = {"ID": mid, "DateCreated": now}
    m = members[mid]
    m.update({k: form[k].strip() for k in MEMBER_FIELDS}, last_update_date=now)
    try:  # the app posts dd/MM/yyyy and reads the stored DOB back as yyyy-MM-dd...
        m["DOB"] = datetime.strptime(m["DOB"], "%d/%m/%Y").strftime("%Y-%m-%dT00:00:00")
    except ValueError:
        pass
    return result(True, "Success", Member={k: m.get(k, "") for k in MEMBER_KEYS})


def redeem(form):
    mid, oid = to_int(form.get("memberId")), to_int(form.get("offerId"))
    if mid not in members or oid not in [o["id"] for o in DATA["offers"]]:
        return result(False, "Unknown member or offer")
    redemptions.append((mid, oid, datetime.now()))
    return result(True, "Success")


def scan_and_win(form):
    mid, remote = to_int(form.get("memberId")), to_int(form.get("mallId"))
    mall = next((m for m in DATA["malls"] if m["remote_id"] == remote), None)
    if mid not in members or mall is None:
        return result(False, "Unknown member or mall")
    for c in DATA["scanandwin"]:
        # dates are offsets from now, so a campaign runs now when start <= 0 < end
        if mall["id"] in c["malls"] and c["start_date"] <= 0 < c["end_date"]:
            won = wins.setdefault(c["id"], set())
            if mid not in won and len(won) < int(c["quantity"]):
                won.add(mid)
                return result(True, "Win")
    return result(False, "No win")


POSTS = {"/Registration/AddNewMember": lambda f: register(f, False),
         "/Registration/UpdateMember": lambda f: register(f, True),
         "/RewardMe/Redeem": redeem, "/ScanAndWin/Redeem": scan_and_win}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        parts = urlsplit(self.path).path.strip("/").split("/")
        if len(parts) > 1 and parts[0] == "images":
            return self.answer(200, PNG, "image/png")
        if len(parts) == 3 and parts[0] == "api" and parts[2].isdigit():
            if parts[1] == "settings":
                return self.answer(200, DATA["settings"])
            if parts[1] in SECTIONS:
                return self.answer(200, changes(parts[1], int(parts[2])))
        self.answer(404, {"error": "not found"})

    def do_POST(self):
        url = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        handler = POSTS.get(url.path.rstrip("/"))
        if handler is None:
            return self.answer(404, {"error": "not found"})
        form = {k: v[0] for k, v in parse_qs(url.query + "&" + body, keep_blank_values=True).items()}
        with lock:
            out = handler(form)
        self.answer(200, out)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("Content server stand-in on http://127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
