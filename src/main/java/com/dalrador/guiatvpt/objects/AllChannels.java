/*
 * Holds a fixed, in-memory catalogue of TV channels and a category list derived from it, and turns
 * a channel's code into an Android drawable. getChannels and getCategories each build their static
 * list on a call that finds it empty, then hand back that same list object on later calls, so both
 * lists are state shared by the whole process. The logo path runs getLogo (code to logo name),
 * then getLogoDrawableResourceId (name to resource id in the app's package), then either
 * getLogoDrawable or getLogoResourceId. Those two differ only in what they give when no logo
 * resolves: null versus a default background id. Category titles all come from the switch in
 * getCategory, which buildArrayCategories walks by index.
 */
package com.dalrador.guiatvpt.objects;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.dalrador.guiatvpt.R;

import java.util.ArrayList;

/**
 * Every member is static, so callers use the class directly and all of them see the same two
 * lists.
 */
public class AllChannels {

    //ArrayList para guardar os canais
    private static ArrayList<Channel> channels = new ArrayList<>();
    /**
     * Filled by buildArrayCategories with one entry per title for the indices 0 to 11, in index
     * order.
     */
    private static ArrayList<Category> categories = new ArrayList<>();

    //Valor máximo de ordem
    public static int orderMaxValue = 99999;

    // Nome da categoria
    private static String cat_generalistas = "Generalistas";
    /**
     * Channels are built with these same title fields, and buildArrayCategories stores these same
     * strings in Category.categoria, so a channel's category and a category title compare equal
     * with equals.
     */
    private static String cat_filmes_series = "Filmes e Séries";
    private static String cat_entretenimento = "Entretenimento";
    private static String cat_documentarios = "Documentários";
    private static String cat_desporto = "Desporto";
    private static String cat_infantil = "Infantil";
    private static String cat_informacao = "Informação";
    private static String cat_internacional = "Internacional";
    private static String cat_estilo_vida = "Estilo de Vida";
    private static String cat_musica = "Música";
    private static String cat_adultos = "Adultos";
    /**
     * Reachable only as index 12 of getCategory, and no channel in buildArrayChannels is given
     * this title.
     */
    private static String cat_sem_categoria = "#";

    /**
     * Returns the static list itself, not a copy, so a change a caller makes to it is seen by
     * every later caller. If a caller empties it, the next call builds the catalogue again.
     */
    public static ArrayList<Channel> getChannels() {
        if(channels.size() == 0)
            buildArrayChannels();
        return channels;
    }
    /**
     * Same lazy rule as getChannels. The list is built from getCategory alone and does not depend
     * on the channel list.
     */
    public static ArrayList<Category> getCategories() {
        if(categories.size() == 0)
            buildArrayCategories();
        return categories;
    }

    /**
     * Scans the channels in insertion order, compares each code with equals and stops at the first
     * match. Returns null when no code matches. Codes are compared exactly as they were added, so
     * a code written with "%20" has to be asked for in that form.
     */
    private static String getLogo(String nickName)
    {
        // Building here too lets a logo lookup work even if getChannels has never been called.
        if(channels.size() == 0)
            buildArrayChannels();

        String logo = null;

        for (int i = 0; i < channels.size(); i++) {
            if(channels.get(i).sigla.equals(nickName)) {
                logo = channels.get(i).logo;
                break;
            }
        }
        
        // Null covers both "no channel matched" and "channel matched but has a null logo";
        // getLogoDrawableResourceId then treats null and an empty name alike.
        return logo;
    }

    /**
     * Maps a category index to its title. An index outside 0 to 12 matches no case and returns
     * null. requestCall only decides whether the categories list is built first; the returned
     * title never depends on that list.
     */
    private static String getCategory(int categoria,boolean requestCall)
    {
        // buildArrayCategories passes false because it calls this while the list is still empty.
        // With true, the empty check would call buildArrayCategories again before anything was
        // added, and the two would recurse without end.
        if(requestCall) {
            if (categories.size() == 0)
                buildArrayCategories();
        }

        String categoryTitle = null;

        switch (categoria)
        {
            case(0):
                categoryTitle = cat_generalistas;
                break;
            case(1):
                categoryTitle = cat_filmes_series;
                break;
            case(2):
                categoryTitle = cat_entretenimento;
                break;
            case(3):
                categoryTitle = cat_documentarios;
                break;
            case (4):
                categoryTitle = cat_desporto;
                break;
            case (5):
                categoryTitle = cat_infantil;
                break;
            case (6):
                categoryTitle = cat_informacao;
                break;
            case (7):
                categoryTitle = cat_informacao;
                break;
            case (8):
                categoryTitle = cat_internacional;
                break;
            case (9):
                categoryTitle = cat_estilo_vida;
                break;
            case (10):
                categoryTitle = cat_musica;
                break;
            case (11):
                categoryTitle = cat_adultos;
                break;
            case (12):
                categoryTitle = cat_sem_categoria;
                break;
        }

        return categoryTitle;
    }

    /**
     * Gives three kinds of result. It returns -1 when there is no logo name, meaning an unknown
     * code or a null or empty name. Otherwise it returns getIdentifier's answer for a drawable of
     * that name in this app's package, which is 0 when no such drawable exists. For example, code
     * "RTP1" yields the name "rtp1" and then the id of drawable rtp1.
     */
    public static int getLogoDrawableResourceId(String nickName, Context context) {
        String logo = getLogo(nickName);

        return (logo != null && !logo.equals(""))
                ? context.getResources().getIdentifier(logo,"drawable",context.getPackageName())
                : -1;
    }

    /**
     * Returns the loaded Drawable, or null. An id of -1 is filtered out before loading. An id of 0
     * reaches getDrawable, which throws Resources.NotFoundException, and the catch turns that into
     * null like any other failure. OutOfMemoryError is named because it is an Error, not an
     * Exception, so an image too large to load also yields null instead of escaping to the caller.
     */
    public static Drawable getLogoDrawable(String nickName,Context context) {
        Drawable logo;
        try {
            int resourceId = getLogoDrawableResourceId(nickName, context);
            logo = resourceId != -1 ? context.getResources().getDrawable(resourceId) : null;
        } catch (OutOfMemoryError | Exception e) {logo = null;}

        return logo;
    }

    /**
     * Always returns a usable drawable id. When the channel has no logo name, or one that names no
     * drawable, channel_background takes its place.
     */
    public static int getLogoResourceId(String nickName,Context context){

        int logo;
        try{
            logo = getLogoDrawableResourceId(nickName,context);
            // A logo name that getIdentifier cannot resolve comes back as 0, not -1, so both fall
            // back.
            if(logo <= 0)
                logo=R.drawable.channel_background;
        }
        catch (Resources.NotFoundException e) {
            // The failure is logged and then mapped to the same background as a missing logo, so
            // the caller still gets a drawable id.
            e.printStackTrace();
            logo=R.drawable.channel_background;
        }

        return logo;
    }

    /**
     * Adds indices 0 to 11 only, so the "#" title at index 12 never appears in the categories
     * list. A title already in the list is not added again.
     */
    private static void buildArrayCategories() {
        // Indices 0 to 11 are mapped as in getCategory. 6 and 7 both carry cat_informacao, which is
        // stored once, at 6, so the join on categoria lists each of its channels once.
        for(int i = 0 ; i < 12 ; i++)
        {
            // Uses false for the reason given in getCategory.
            String title = getCategory(i,false);
            boolean stored = false;
            // Checks every title added so far. Because |= does not short-circuit, the scan
            // continues after a match, but a single match is enough to keep the title out.
            for(Category category : categories)
                stored |= category.categoria.equals(title);
            // Trace for i = 7: getCategory gives "Informação", the entry (6, "Informação") is
            // already present, stored becomes true, and nothing is added. i = 8 then adds (8,
            // "Internacional"). The finished list holds 11 entries.
            if(!stored)
                categories.add(new Category(i,title));
        }
    }


    /**
     * Appends the fixed catalogue in the order written, and the list keeps that order for
     * getLogo's first-match scan and for any caller that walks it. Both callers run this only
     * while the list is empty, so entries are not added twice.
     */
    private static void buildArrayChannels()
    {
        // Passed, with the values 0, 1, 2 and 3, only to the four entries that use the
        // six-argument constructor (RTP 1, RTP 2, TVI and SIC). Every other entry uses the
        // four-argument form.
        boolean Selected = true;
        // The groups do not follow the category indices: this group's title is index 11 in
        // getCategory, yet it comes first in the list. Each group passes one cat_ field as the
        // third argument.
        channels.add(new Channel("Playboy TV","PLAY",cat_adultos,"chn_play"));
        channels.add(new Channel("Hot","HOT",cat_adultos,"HOT"));
        channels.add(new Channel("Venus","VENUS",cat_adultos,"chn_venus"));
        channels.add(new Channel("SexTreme","SEXTRM",cat_adultos,"Sextreme"));
        channels.add(new Channel("Penthouse", "Z_PENTHOUS", cat_adultos,"logo_penthouse_hd"));
        //Desporto
        channels.add(new Channel("Abola TV","ABOLA",cat_desporto,"abola1"));
        // Within each group, the lines below give the order the entries keep in the list.
        channels.add(new Channel("Benfica TV","SLB",cat_desporto,"slb"));
        channels.add(new Channel("Porto Canal","PORTO",cat_desporto, "porto"));
        channels.add(new Channel("Eurosport","EURSP",cat_desporto, "eursp"));
        channels.add(new Channel("Eurosport 2","EURS2",cat_desporto, "eurs2"));
        channels.add(new Channel("Eurosport News","EURSN",cat_desporto, "eursn"));
        channels.add(new Channel("Real Madrid TV","RMTV",cat_desporto, "rmtv"));
        channels.add(new Channel("Barça TV","BARCA",cat_desporto, "barcaTV_v2"));
        channels.add(new Channel("Motors TV","MOTOR",cat_desporto, "motor"));
        channels.add(new Channel("Caçavision","CAÇAV",cat_desporto,"cacav"));
        channels.add(new Channel("PFC","PFC",cat_desporto,"pfc"));
        channels.add(new Channel("Sport TV 1","SPTV1",cat_desporto,"sptv1"));
        channels.add(new Channel("Sport TV 2","SPTV2",cat_desporto,"sptv2"));
        channels.add(new Channel("Sport TV 3","SPTV3",cat_desporto,"sptv3"));
        channels.add(new Channel("Sport TV 4","SPTV4",cat_desporto,"sporttv4logo"));
        channels.add(new Channel("Sport TV 5","SPTV5",cat_desporto,"SPORTTV_5"));
        channels.add(new Channel("Fight Network", "Z_FIN", cat_desporto,"fight_network"));
        channels.add(new Channel("Outdoor HD", "Z_OUTH", cat_desporto,"outdoor_channel_hd"));
        channels.add(new Channel("Sporting TV", "SCP", cat_desporto,"sportingtv"));
        channels.add(new Channel("MotorVision", "Z_MOTOVS", cat_desporto,"motorvision"));
        channels.add(new Channel("Eurosport 2 Xtra HD", "EURS2H", cat_desporto,"logo_e2xtra"));
        channels.add(new Channel("MCS Extreme", "MCSE", cat_desporto,"MCS_Extreme"));
        channels.add(new Channel("Kombat Sport", "KOMBAT", cat_desporto,"kombat"));
        channels.add(new Channel("Sport TV +", "SPTM", cat_desporto,"sporttvmais"));
        channels.add(new Channel("Fuel TV", "Z_FUEL", cat_desporto,"fuel_logo"));
        channels.add(new Channel("Fast & Fun Box", "FFBOX", cat_desporto,"FastnFunBox"));
        channels.add(new Channel("Fight Box", "FIGHTB", cat_desporto,"Fightbox_Logo"));

        //Documentários
        channels.add(new Channel("Discovery Channel","DISCV",cat_documentarios, "discv"));
        // Like the other documentary entries, this one uses cat_documentarios, so it joins the
        // "Documentários" category, index 3.
        channels.add(new Channel("Discovery HD Showcase", "Z_DISCSHD", cat_documentarios,"Discovery_HD_Showcase"));
        channels.add(new Channel("Odisseia","ODISS",cat_documentarios, "odiss"));
        channels.add(new Channel("História","HIST",cat_documentarios, "hist"));
        channels.add(new Channel("National Geographic","NGC",cat_documentarios, "ngc"));
        channels.add(new Channel("Nat Geo Wild","NGWIL",cat_documentarios, "ngwil"));
        channels.add(new Channel("Purescreens Nature HD","PNAT",cat_documentarios,"pnat"));
        channels.add(new Channel("Caça e Pesca","Z_CAPE",cat_documentarios,"caca_e_pesca"));
        channels.add(new Channel("A & E","AE",cat_documentarios,"ae_logo"));
        channels.add(new Channel("Docubox HD","DCUBOX",cat_documentarios,"docubox"));
        //Entretenimento
        channels.add(new Channel("SIC Mulher","SICM",cat_entretenimento,"sicm"));
        channels.add(new Channel("SIC Radical","SICR",cat_entretenimento,"sicr"));
        channels.add(new Channel("TVI Ficção","TVIFIC",cat_entretenimento,"tvific"));
        channels.add(new Channel("RTP Memória","RTPM",cat_entretenimento,"rtpm"));
        channels.add(new Channel("Q","Q",cat_entretenimento, "q"));
        channels.add(new Channel("Eurochannel","EURCH",cat_entretenimento,"euroch"));
        channels.add(new Channel("MTV Portugal","MTV",cat_entretenimento,"mtv"));
        channels.add(new Channel("E! Entertainment", "E!", cat_entretenimento,"E_Logo_Black"));
        channels.add(new Channel("CBS Reality", "CBSR", cat_entretenimento,"CBSREALITY"));
        channels.add(new Channel("Travel Channel", "TRAV", cat_entretenimento,"trav"));
        channels.add(new Channel("TV Record", "TVREC", cat_entretenimento,"Record"));
        channels.add(new Channel("Toros TV", "TOROTV", cat_entretenimento,"torotv"));
        channels.add(new Channel("Globo Premium", "GLOBO", cat_entretenimento,"globopremium"));
        // This second argument has "%20" where a space would be, as do "BBC%20W", "MCM%20P" and
        // "MCM%20T" below. A string compared against these codes must carry the same encoding to
        // be equal.
        channels.add(new Channel("BBC Entertainment","BBC%20E",cat_entretenimento,"bbc_entertainment_in"));
        channels.add(new Channel("Sundance", "Z_SUND", cat_entretenimento,"sundance_logo"));
        channels.add(new Channel("Canal 180", "Z_CAN180", cat_entretenimento,"chn_180_logo"));
        channels.add(new Channel("Globo", "Z_GLOBO", cat_entretenimento,"tvglobo"));
        channels.add(new Channel("The QYOU", "QYOU", cat_entretenimento,"qyou_logo"));

        //Filmes e séries
        channels.add(new Channel("Hollywood","HOLLW",cat_filmes_series,"hollw"));
        channels.add(new Channel("AMC","AMC",cat_filmes_series,"amc"));
        channels.add(new Channel("AXN","AXN",cat_filmes_series,"axn"));
        channels.add(new Channel("AXN Black","AXNBL",cat_filmes_series,"axnbl"));
        channels.add(new Channel("AXN White","AXNWH",cat_filmes_series,"axnwh"));
        channels.add(new Channel("SyFy", "SYFY", cat_filmes_series,"syfy_logo"));
        channels.add(new Channel("FOX","FOX",cat_filmes_series,"fox"));
        channels.add(new Channel("Fox Life","FLIFE",cat_filmes_series,"flife"));
        channels.add(new Channel("Fox Crime","FOXCR",cat_filmes_series,"LogoFOXCRIME_preto"));
        channels.add(new Channel("Fox Movies","FOXM",cat_filmes_series,"foxm"));
        channels.add(new Channel("Fox Comedy","FOXCOM",cat_filmes_series,"Fox_comedy"));
        channels.add(new Channel("TVCine 1","TVC1",cat_filmes_series,"tvcine1"));
        channels.add(new Channel("TVCine 2","TVC2",cat_filmes_series,"tvcine2"));
        channels.add(new Channel("TVCine 3","TVC3",cat_filmes_series,"tvcine3"));
        channels.add(new Channel("TVCine 4","TVC4",cat_filmes_series,"tvcine4"));
        channels.add(new Channel("TVSéries","TVSER",cat_filmes_series,"tvser"));
        channels.add(new Channel("MOV", "Z_MOV", cat_filmes_series, "mov"));
        channels.add(new Channel("Cinemundo", "CINE", cat_filmes_series, "cine_mundo"));
        channels.add(new Channel("Crime + Investigation", "Z_CRIMEINV", cat_filmes_series, "Crime_and_Investigation_logo"));

        //Generalistas
        channels.add(new Channel("RTP 1", "RTP1", cat_generalistas, "rtp1", Selected, 0));
        // RTP 2 gets the value 1, next after RTP 1's 0.
        channels.add(new Channel("RTP 2", "RTP2", cat_generalistas, "rtp2", Selected, 1));
        channels.add(new Channel("RTP Madeira", "RTPMD", cat_generalistas, "rtpmd"));
        channels.add(new Channel("RTP Açores", "RTPAC", cat_generalistas, "rtpac"));
        channels.add(new Channel("RTP Africa","RTPA",cat_generalistas, "chn_rtpa"));
        channels.add(new Channel("RTP 1 HD","RTP1HD",cat_generalistas, "rtp1hd"));
        // SIC is added before TVI but gets 3 against TVI's 2, so the list order and these values
        // disagree for these two entries.
        channels.add(new Channel("SIC","SIC",cat_generalistas, "sic", Selected, 3));
        channels.add(new Channel("TVI","TVI",cat_generalistas, "tvi_h", Selected, 2));
        channels.add(new Channel("Localvisão TV","LVTV",cat_generalistas, "Localvisao"));
        channels.add(new Channel("RTP Mobile","RTM",cat_generalistas, "rtp_mobile"));
        channels.add(new Channel("CM TV", "CMTV", cat_generalistas, "CM_TV_logo"));
        channels.add(new Channel("Regiões TV", "Z_REGTV", cat_generalistas, "RTV_logo"));

        //Infantil
        channels.add(new Channel("SIC K","SICK",cat_infantil,"ksic"));
        channels.add(new Channel("Disney Channel","DISNY",cat_infantil,"disny"));
        channels.add(new Channel("Panda Biggs","BIGGS",cat_infantil,"biggs"));
        channels.add(new Channel("Panda","PANDA",cat_infantil,"panda"));
        channels.add(new Channel("Cartoon Network","CART",cat_infantil,"cart"));
        channels.add(new Channel("Jim Jam","JJAM",cat_infantil,"jjam"));
        channels.add(new Channel("Baby TV","BABYT",cat_infantil,"babyt"));
        channels.add(new Channel("Baby First", "Z_BABY", cat_infantil, "babyfirst"));
        channels.add(new Channel("Disney Júnior","DISNYJ",cat_infantil,"Disney_Junior_Logo"));
        channels.add(new Channel("Nickelodeon", "Z_NICKLO", cat_infantil,"nick_logo"));
        channels.add(new Channel("Ginx","GINX",cat_infantil,"Ginx_TV"));
        channels.add(new Channel("Tiji", "Z_TIJI", cat_infantil,"tiji"));

        //Informação
        channels.add(new Channel("RTP 3","RTP3",cat_informacao,"rtp3"));
        // This group uses cat_informacao, the title that index 6 of getCategory gives and that
        // buildArrayCategories stores once, at ordem 6.
        channels.add(new Channel("SIC Notícias","SICN",cat_informacao,"sicn"));
        channels.add(new Channel("TVI 24","TVI24",cat_informacao,"tvi24"));
        channels.add(new Channel("Record News","RECNEW",cat_informacao,"chn_recnew"));
        channels.add(new Channel("CNN","CNN",cat_informacao,"cnn"));
        channels.add(new Channel("Sky News","SKYN",cat_informacao,"chn_skyn"));
        channels.add(new Channel("Fox News","FNEWS",cat_informacao,"chn_fnews"));
        channels.add(new Channel("Aljazeera","ALJAZ",cat_informacao,"chn_aljaz"));
        channels.add(new Channel("TVE24H","TVE24",cat_informacao,"chn_tve24"));
        channels.add(new Channel("Bloomberg","BLOOM",cat_informacao,"chn_bloom"));
        channels.add(new Channel("NHK World","NHK",cat_informacao,"chn_nhk"));
        channels.add(new Channel("KBS World TV HD","KBS",cat_informacao,"KBSWorld"));
        channels.add(new Channel("ARTV","ARTV",cat_informacao,"ARTV"));
        channels.add(new Channel("BBC World News","BBC%20W",cat_informacao,"bbc_world_news_eu"));
        // This entry and France 24 (I), further below, pass the same last argument but different
        // category titles.
        channels.add(new Channel("France 24 (F)","FR24F",cat_informacao,"chn_fr24f"));
        channels.add(new Channel("i24 News (F)","I24F",cat_informacao,"i24news_logo"));
        // Same last argument as the entry just above, so both entries point at one logo name.
        channels.add(new Channel("i24 News (I)","I24I",cat_informacao,"i24news_logo"));
        channels.add(new Channel("Euronews","EURN",cat_informacao,"euronews_logo"));
        channels.add(new Channel("CNBC Europe","Z_CNBC",cat_informacao,"chn_cnbc"));
        channels.add(new Channel("TVC News","TVCN",cat_informacao,"tvc_news"));

        //Internacional
        channels.add(new Channel("TV Galizia","TVGAL",cat_internacional,"chn_tvgal"));
        channels.add(new Channel("TVEi","TVEI",cat_internacional,"tve_marca_CMYK"));
        channels.add(new Channel("Cubavision","CUBAV",cat_internacional,"chn_cubav"));
        channels.add(new Channel("TV5 Monde","TV5",cat_internacional,"chn_tv5"));
        channels.add(new Channel("M6","M6",cat_internacional,"chn_m6"));
        channels.add(new Channel("Deutsche Welle","DW-TV",cat_internacional,"chn_dw_tv"));
        channels.add(new Channel("TPA Internacional","TPA",cat_internacional,"chn_tpa"));
        channels.add(new Channel("Channel 1 Russia","1RUSS",cat_internacional,"chn_1russ"));
        channels.add(new Channel("Russia Today","RUSST",cat_internacional,"chn_russt"));
        channels.add(new Channel("Pro TV Internacional","PROTV",cat_internacional,"chn_protv"));
        channels.add(new Channel("BNT Sat","BNT",cat_internacional,"chn_bnt"));
        channels.add(new Channel("SET Asia","SETAS",cat_internacional,"chn_setas"));
        channels.add(new Channel("SET Max","MAX",cat_internacional,"chn_max"));
        // Shares its last argument with France 24 (F) above, but is placed under cat_internacional
        // rather than cat_informacao.
        channels.add(new Channel("France 24 (I)","FR24I",cat_internacional,"chn_fr24f"));
        channels.add(new Channel("Phoenix CNE","PHCNE",cat_internacional,"chn_phcne"));
        channels.add(new Channel("Phoenix InfoNews", "Z_PHOINNE", cat_internacional, "phoenix_infonews"));
        channels.add(new Channel("CCTV-4","CCTV4",cat_internacional,"cctv_4"));
        channels.add(new Channel("CCTV News","CCTVN",cat_internacional,"cctv_news"));
        channels.add(new Channel("Zee TV","ZEETV",cat_internacional,"zee_tv_logo"));
        channels.add(new Channel("Zee Cinema","ZEECIN",cat_internacional,"Zee_Cinema"));
        channels.add(new Channel("TCV Internacional", "Z_TCVI", cat_internacional,"tcvi"));
        channels.add(new Channel("RAI News", "Z_RAIN", cat_internacional,"RAI_News"));
        channels.add(new Channel("RTL", "Z_RTL",cat_internacional,"RTL_logo"));
        channels.add(new Channel("RTR Planeta", "Z_RTR",cat_internacional,"rtr_planeta"));
        channels.add(new Channel("Russia 24", "Z_RU24",cat_internacional,"Rossiya_24_Logo"));
        channels.add(new Channel("TVR International", "Z_TVRI",cat_internacional,"tvr_international"));
        channels.add(new Channel("STV Notícias", "Z_STVNOT",cat_internacional,"stc_noticias"));
        channels.add(new Channel("RT", "Z_RT",cat_internacional,"Russia_today_logo"));
        channels.add(new Channel("Super RTL", "Z_SRTL",cat_internacional,"Super_RTL"));
        channels.add(new Channel("Kuriakos TV", "Z_KURIAKOS",cat_internacional,"kuriakos"));
        channels.add(new Channel("Star Plus","STARP",cat_internacional,"star_plus"));
        channels.add(new Channel("Star Gold","STARG",cat_internacional,"star_gold"));
        channels.add(new Channel("VOX","VOX",cat_internacional,"VOX_Logo"));

        //Estilo de vida
        channels.add(new Channel("TLC","TLC",cat_estilo_vida,"tlc"));
        channels.add(new Channel("Fashion TV","FTV",cat_estilo_vida,"FashionTV"));
        channels.add(new Channel("Luxe TV HD","LUXHD",cat_estilo_vida,"luxhd"));
        channels.add(new Channel("Food Network","FOOD",cat_estilo_vida,"food"));
        channels.add(new Channel("24 Kitchen","24KITC",cat_estilo_vida,"chn_24kitc"));
        channels.add(new Channel("Purescreens Museums Eng","PMUSE",cat_estilo_vida,"pmusf"));
        // Shares its last argument, "pmusf", with the entry just above.
        channels.add(new Channel("Purescreens Museums Fr","PMUSF",cat_estilo_vida,"pmusf"));
        channels.add(new Channel("SIC Caras","SICC",cat_estilo_vida,"sic_caras"));
        channels.add(new Channel("Canção Nova", "Z_CANN", cat_estilo_vida,"cancao_nova"));
        channels.add(new Channel("Arte", "Z_ARTE", cat_estilo_vida,"arte_logo"));
        channels.add(new Channel("myZen.tv Nature", "Z_ZENNA", cat_estilo_vida,"myzenTV"));
        channels.add(new Channel("Dog TV","DOGTV",cat_estilo_vida,"dog_tv"));
        channels.add(new Channel("Mas-Chic","MCHIC",cat_estilo_vida,"chn_chic"));
        channels.add(new Channel("MCS Lifestyle","MCSL",cat_estilo_vida,"mcsl"));
        channels.add(new Channel("Fine Living", "Z_FLIVING", cat_estilo_vida,"fine_living"));
        channels.add(new Channel("Yatch & Sail","YATCHS",cat_estilo_vida,"Yacht_and_sail"));

        //Musica
        channels.add(new Channel("VH1","VH1",cat_musica,"vh1"));
        // Entries in this group use cat_musica, index 10 in getCategory.
        channels.add(new Channel("Trace TV","TRACE",cat_musica,"TraceUrban"));
        channels.add(new Channel("iConcerts HD","ICOHD",cat_musica,"icohd"));
        channels.add(new Channel("Clubbing TV","CLUBB",cat_musica,"clubb"));
        channels.add(new Channel("Afro Music","AFRO",cat_musica,"afro"));
        channels.add(new Channel("Mezzo Live HD","MEZHD",cat_musica,"chn_mezhd"));
        channels.add(new Channel("Mezzo","MEZZO",cat_musica,"Mezzo"));
        channels.add(new Channel("C-Music","C-MUS",cat_musica,"chn_c_mus"));
        channels.add(new Channel("Brava HDTV","BVAHD",cat_musica,"chn_bvahd"));
        channels.add(new Channel("MTV Music","MTMM",cat_musica,"mtv_music_uk"));
        channels.add(new Channel("MCM Pop","MCM%20P",cat_musica,"mcm_pop"));
        channels.add(new Channel("MCM Top","MCM%20T",cat_musica,"mcm_top"));
        channels.add(new Channel("MVM","Z_MVM",cat_musica,"mvm"));
        // This is the last entry. Each of the eleven titles in the categories list has at least
        // one channel, and none uses "#".
        channels.add(new Channel("DJAZZ.tv HD","DJAZZ",cat_musica,"Djazz_TV_logo"));

    }
}
