#!/usr/bin/env python3
"""Stand-in for the flower handbook (宝典) API at ApiConfig's host, which can't be reached here.

A small working server with its own data: modules, categories, articles and calendar rows,
answered in the app's envelope {"code", "msg", "data"} (code 1 = success), with filtering and
paging done for real. Start: python3 stubs/flower_api_server.py [port]  (default 8765), then
point the app at it with -Dflower.api.baseUrl=http://127.0.0.1:8765/api/ .
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

MODULES = [
    {"code": "wiki", "name": "图鉴", "title": "植物图鉴", "sort": 1},
    {"code": "care", "name": "养护", "title": "养护要点", "sort": 2},
    {"code": "flower_calendar", "name": "花历", "title": "月度花历", "sort": 3},
    {"code": "veg_calendar", "name": "菜历", "title": "月度菜历", "sort": 4},
]

CATEGORIES = [
    {"id": 1, "moduleCode": "care", "groupTitle": "养护", "name": "山茶", "icon": "🌺",
     "coverUrl": None, "parentTypeValue": "木本", "sort": 1},
    {"id": 2, "moduleCode": "care", "groupTitle": "养护", "name": "龟背竹", "icon": "🌿",
     "coverUrl": None, "parentTypeValue": "观叶", "sort": 2},
    {"id": 3, "moduleCode": "care", "groupTitle": "养护", "name": "薄荷", "icon": "🌱",
     "coverUrl": None, "parentTypeValue": "香草", "sort": 3},
    {"id": 4, "moduleCode": "wiki", "groupTitle": "入门", "name": "配土", "icon": "🪴",
     "coverUrl": None, "parentTypeValue": "入门", "sort": 1},
    {"id": 5, "moduleCode": "wiki", "groupTitle": "入门", "name": "光照", "icon": "☀️",
     "coverUrl": None, "parentTypeValue": "入门", "sort": 2},
]

_TEXTS = [
    (1, "山茶防落蕾", "花蕾期盆土保持微潮，不挪动花盆。"),
    (1, "山茶换盆时机", "花后新芽萌动前换盆，选酸性土。"),
    (2, "龟背竹出裂叶", "明亮散射光下新叶才会开裂。"),
    (2, "龟背竹气生根", "气生根可引入盆土，帮助吸水。"),
    (3, "薄荷摘心", "长到三节即摘心，促发侧枝。"),
    (4, "通用配土比例", "泥炭、珍珠岩、椰糠按五比三比二混合。"),
    (5, "判断光照强弱", "看影子边缘：清晰为直射，模糊为散射。"),
]


def _article(i, text):
    cat_id, title, summary = text
    cat = next(c for c in CATEGORIES if c["id"] == cat_id)
    return {"id": 100 + i, "moduleCode": cat["moduleCode"], "moduleName": cat["groupTitle"],
            "categoryId": cat_id, "categoryName": cat["name"], "title": title,
            "summary": summary, "coverUrl": None, "viewCount": 10 * (i + 1), "likeCount": i,
            "contentHtml": "<h3>%s</h3><p>%s</p>" % (title, summary)}


ARTICLES = [_article(i, t) for i, t in enumerate(_TEXTS)]

REGIONS = ["华北", "东北", "华东", "华中", "华南", "西南", "西北"]
_FLOWERS = ["山茶", "月季", "绣球", "茉莉", "多肉", "风信子", "郁金香", "菊花"]
_VEGETABLES = ["番茄", "黄瓜", "生菜", "辣椒", "萝卜", "菠菜", "豆角", "大蒜"]


def _calendar():
    # Rows differ by month and region: each region's season runs a step later going north.
    rows = []
    for module, names, base in (("flower_calendar", _FLOWERS, 1000), ("veg_calendar", _VEGETABLES, 2000)):
        for r, region in enumerate(REGIONS):
            for month in range(1, 13):
                k = month + r
                pick = [names[(k + j) % len(names)] for j in range(5)]
                rows.append({"id": base + r * 12 + month, "moduleCode": module, "region": region,
                             "month": month, "sowing": pick[0], "planting": pick[1],
                             "cutting": pick[2], "blooming": pick[3], "harvest": pick[4]})
    return rows


CALENDAR = _calendar()


def _int(value):
    try:
        return int(value)
    except (TypeError, ValueError):
        return None


def answer(path, query):
    """Returns (envelope code, msg, data) for one GET request."""
    q = {k: v[0] for k, v in parse_qs(query).items()}
    if path == "/api/baodian/modules":
        return 1, "ok", {"items": MODULES}
    if path == "/api/baodian/categories":
        module = q.get("moduleCode")
        return 1, "ok", {"items": [c for c in CATEGORIES if module in (None, c["moduleCode"])]}
    if path == "/api/baodian/articles":
        module, category = q.get("moduleCode"), _int(q.get("categoryId"))
        page, size = _int(q.get("page")) or 1, _int(q.get("pageSize")) or 20
        if page < 1 or size < 1:
            return 400, "page and pageSize must be positive", None
        found = [a for a in ARTICLES if module in (None, a["moduleCode"])
                 and category in (None, a["categoryId"])]
        items = found[(page - 1) * size:page * size]
        return 1, "ok", {"items": items, "total": len(found), "page": page, "pageSize": size}
    if path.startswith("/api/baodian/articles/"):
        article = next((a for a in ARTICLES if str(a["id"]) == path.rsplit("/", 1)[1]), None)
        return (1, "ok", article) if article else (404, "article not found", None)
    if path == "/api/baodian/calendar":
        module, month, region = q.get("moduleCode"), _int(q.get("month")), q.get("regionName")
        rows = [c for c in CALENDAR if module in (None, c["moduleCode"])
                and month in (None, c["month"]) and region in (None, "", c["region"])]
        return 1, "ok", {"items": rows}
    return 404, "no such endpoint", None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        code, msg, data = answer(url.path, url.query)
        body = json.dumps({"code": code, "msg": msg, "data": data}, ensure_ascii=False).encode()
        self.send_response(200 if code == 1 else code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("flower API stub on http://127.0.0.1:%d/api/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
