package com.example.pokettcgjava;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fade_in = 2130771996;
        public static int fade_out = 2130771997;

        private anim() {
        }
    }

    public static final class array {
        public static int metodos_entrega = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int nav_color = 2131100377;
        public static int white = 2131100402;

        private color() {
        }
    }

    public static final class dimen {
        public static int fab_margin = 2131165328;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int admin = 2131230840;
        public static int avatar1 = 2131230841;
        public static int avatar2 = 2131230842;
        public static int avatar3 = 2131230843;
        public static int avatar4 = 2131230844;
        public static int avatar5 = 2131230845;
        public static int avatar6 = 2131230846;
        public static int avatar_background = 2131230847;
        public static int avatar_borde = 2131230848;
        public static int avatar_circular = 2131230849;
        public static int bg_card_torneo = 2131230852;
        public static int boton_blanco_redondeado = 2131230853;
        public static int bsupe = 2131230854;
        public static int bsupe1 = 2131230855;
        public static int card_fondo_premio = 2131230864;
        public static int charmander = 2131230865;
        public static int circle_red = 2131230866;
        public static int circulo_morado = 2131230867;
        public static int dashboard = 2131230887;
        public static int dialog_background = 2131230893;
        public static int edittext_bg = 2131230894;
        public static int etiqueta_categoria = 2131230895;
        public static int etiqueta_pozo = 2131230896;
        public static int fondo1 = 2131230897;
        public static int fondo2 = 2131230898;
        public static int fondo_cinta = 2131230899;
        public static int fondo_dialogo_redondeado = 2131230900;
        public static int fondo_lista_rondas = 2131230901;
        public static int fondo_tabla = 2131230902;
        public static int gengar = 2131230903;
        public static int gengar1 = 2131230904;
        public static int hex_button = 2131230907;
        public static int hexagono_button = 2131230908;
        public static int ic_dashboard = 2131230912;
        public static int ic_launcher_background = 2131230914;
        public static int ic_launcher_foreground = 2131230915;
        public static int ic_notificacion = 2131230923;
        public static int ic_notification = 2131230924;
        public static int ic_onepiece = 2131230925;
        public static int ic_perfil = 2131230926;
        public static int ic_pokeball = 2131230927;
        public static int ic_premios = 2131230928;
        public static int ic_ranking = 2131230929;
        public static int ic_shopping_cart = 2131230931;
        public static int ic_torneo = 2131230932;
        public static int ic_yugui = 2131230933;
        public static int info = 2131230934;
        public static int logo_p = 2131230935;
        public static int marco_avatar = 2131230948;
        public static int noti = 2131230997;
        public static int pentagono = 2131231010;
        public static int pentagono_button = 2131231011;
        public static int pikachu = 2131231012;
        public static int poketonlinef = 2131231013;
        public static int premio = 2131231014;
        public static int progress_bar_background = 2131231015;
        public static int progress_bar_drawable = 2131231016;
        public static int progress_bar_progress = 2131231017;
        public static int qr_placeholder = 2131231018;
        public static int rounded_button_red = 2131231019;
        public static int spinner_background = 2131231020;
        public static int toggle_selected_background = 2131231022;
        public static int toggle_unselected_background = 2131231023;
        public static int torneo = 2131231026;
        public static int web = 2131231027;

        private drawable() {
        }
    }

    public static final class id {
        public static int FirstFragment = 2131296261;
        public static int LoadingSpinner = 2131296262;
        public static int LogoImage2 = 2131296263;
        public static int SecondFragment = 2131296271;
        public static int action_FirstFragment_to_SecondFragment = 2131296311;
        public static int action_SecondFragment_to_FirstFragment = 2131296312;
        public static int action_settings = 2131296329;
        public static int avatarImagen = 2131296353;
        public static int avatarUsuario = 2131296354;
        public static int badgeNotificaciones = 2131296355;
        public static int barraCategoria = 2131296356;
        public static int botonIrAlTorneo = 2131296363;
        public static int btnAceptar = 2131296369;
        public static int btnAgregarCarrito = 2131296370;
        public static int btnAnteriores = 2131296371;
        public static int btnB1 = 2131296372;
        public static int btnB2 = 2131296373;
        public static int btnB3 = 2131296374;
        public static int btnB4 = 2131296375;
        public static int btnB5 = 2131296376;
        public static int btnCambiarAvatar = 2131296377;
        public static int btnCanjear = 2131296378;
        public static int btnCerrarDialogo = 2131296379;
        public static int btnCerrarDialogoPremio = 2131296380;
        public static int btnCerrarPromo = 2131296381;
        public static int btnCerrarS = 2131296382;
        public static int btnConfirmarEntrega = 2131296383;
        public static int btnDescargar = 2131296384;
        public static int btnDescargarQR = 2131296385;
        public static int btnDiscord = 2131296386;
        public static int btnEnviarRecuperacion = 2131296387;
        public static int btnHoy = 2131296388;
        public static int btnInscribirse = 2131296389;
        public static int btnInstagram = 2131296390;
        public static int btnLogin = 2131296391;
        public static int btnMas = 2131296392;
        public static int btnMenos = 2131296393;
        public static int btnModos = 2131296394;
        public static int btnPaypaloTarjeta = 2131296395;
        public static int btnPolitica = 2131296396;
        public static int btnQuitar = 2131296397;
        public static int btnRedes = 2131296398;
        public static int btnRegistrar = 2131296399;
        public static int btnResultados = 2131296400;
        public static int btnSemana = 2131296401;
        public static int btnSubirComprobante = 2131296402;
        public static int btnTerminos = 2131296403;
        public static int btnTikTok = 2131296404;
        public static int btnVaciar = 2131296405;
        public static int btnVerCarrito = 2131296406;
        public static int btnVolver = 2131296407;
        public static int btnVolverRedes = 2131296408;
        public static int btnWhatsApp = 2131296409;
        public static int btnWhatsAppPremio = 2131296410;
        public static int btnWhatsapp = 2131296411;
        public static int btnWhatsappOponente = 2131296412;
        public static int busquedaPremios = 2131296413;
        public static int button_first = 2131296415;
        public static int button_second = 2131296416;
        public static int categoria = 2131296421;
        public static int cinta = 2131296433;
        public static int contenedorCabecera = 2131296447;
        public static int contenedorCarrito = 2131296448;
        public static int contenedorClaveSala = 2131296449;
        public static int contenedorIdPoke = 2131296450;
        public static int contenedorIdSala = 2131296451;
        public static int contenedorInfoOponente = 2131296452;
        public static int contenedorNickname = 2131296453;
        public static int contenedorPremios = 2131296454;
        public static int contenedorPuntos = 2131296455;
        public static int contenedorQR = 2131296456;
        public static int contenedorTorneos = 2131296457;
        public static int cronometroRonda = 2131296466;
        public static int descripcionNoti = 2131296479;
        public static int editAnioNacimiento = 2131296507;
        public static int editApellido = 2131296508;
        public static int editCedula = 2131296509;
        public static int editConfirmarPassword = 2131296510;
        public static int editCorreo = 2131296511;
        public static int editDireccion = 2131296512;
        public static int editDireccionEnvio = 2131296513;
        public static int editEmail = 2131296514;
        public static int editIDPoke = 2131296515;
        public static int editNickname = 2131296516;
        public static int editNombre = 2131296517;
        public static int editNombreDestinatario = 2131296518;
        public static int editPassword = 2131296519;
        public static int editProvincia = 2131296520;
        public static int editReferencias = 2131296521;
        public static int editTelefonoMoto = 2131296522;
        public static int editTelefonoServi = 2131296523;
        public static int editWhatsapp = 2131296524;
        public static int email = 2131296527;
        public static int etNickname = 2131296533;
        public static int etNombre = 2131296534;
        public static int etiquetaCategoria = 2131296535;
        public static int fab = 2131296539;
        public static int fechaHoraNoti = 2131296541;
        public static int filtroFecha = 2131296546;
        public static int filtroTitulo = 2131296547;
        public static int fondoCabecera = 2131296558;
        public static int grupoEntrega = 2131296572;
        public static int iconoNoti = 2131296582;
        public static int iconoNotificaciones = 2131296583;
        public static int iconoTorneo = 2131296584;
        public static int imgPremioGrande = 2131296589;
        public static int imgPreview = 2131296590;
        public static int imgProducto = 2131296591;
        public static int imgPromocion = 2131296592;
        public static int imgQRFinal = 2131296593;
        public static int indicadorNuevo = 2131296597;
        public static int infoCanjeLayout = 2131296599;
        public static int layoutCabeceraContenido = 2131296608;
        public static int layoutEntregaMetodo = 2131296609;
        public static int layoutMoto = 2131296610;
        public static int layoutPersonal = 2131296611;
        public static int layoutServientrega = 2131296612;
        public static int listaProductosLayout = 2131296622;
        public static int listaRondas = 2131296623;
        public static int logoImage = 2131296625;
        public static int nav_dashboard = 2131296688;
        public static int nav_graph = 2131296689;
        public static int nav_host_fragment_content_main = 2131296691;
        public static int nav_inferior = 2131296692;
        public static int nav_perfil = 2131296693;
        public static int nav_premios = 2131296694;
        public static int nav_ranking = 2131296695;
        public static int nav_torneos = 2131296696;
        public static int nickname = 2131296707;
        public static int nombreUsuario = 2131296710;
        public static int numeroRondas = 2131296718;
        public static int oponenteActual = 2131296736;
        public static int porcentajeTexto = 2131296752;
        public static int pozo = 2131296755;
        public static int pozoUsuario = 2131296756;
        public static int puntos = 2131296760;
        public static int qrAmpliado = 2131296761;
        public static int rbMoto = 2131296764;
        public static int rbPersonal = 2131296765;
        public static int rbServientrega = 2131296766;
        public static int recyclerNotis = 2131296768;
        public static int rondaActual = 2131296775;
        public static int seccionHistorial = 2131296801;
        public static int seccionRanking = 2131296802;
        public static int seccionTorneoProgreso = 2131296803;
        public static int spinnerMetodo = 2131296829;
        public static int t_jugados = 2131296851;
        public static int t_primero = 2131296852;
        public static int t_segundo = 2131296853;
        public static int t_tercero = 2131296854;
        public static int textB1 = 2131296871;
        public static int textB2 = 2131296872;
        public static int textB3 = 2131296873;
        public static int textB4 = 2131296874;
        public static int textB5 = 2131296875;
        public static int textCantidad = 2131296876;
        public static int textCategoria = 2131296877;
        public static int textDescripcion = 2131296878;
        public static int textDescripcionPremio = 2131296879;
        public static int textDiaLabel = 2131296880;
        public static int textFecha = 2131296882;
        public static int textFechaCanje = 2131296883;
        public static int textFechaLimite = 2131296884;
        public static int textHora = 2131296885;
        public static int textInscritos = 2131296886;
        public static int textInscritosLabel = 2131296887;
        public static int textIrARegistro = 2131296888;
        public static int textMetodoEntrega = 2131296889;
        public static int textNombreProducto = 2131296890;
        public static int textOlvidePassword = 2131296891;
        public static int textPolitica = 2131296892;
        public static int textProductos = 2131296893;
        public static int textPuntos = 2131296894;
        public static int textPuntosUsados = 2131296895;
        public static int textStockPremio = 2131296899;
        public static int textSubtotal = 2131296900;
        public static int textTerminos = 2131296901;
        public static int textTipo = 2131296902;
        public static int textTotal = 2131296904;
        public static int textVerificacion = 2131296905;
        public static int textoDatosTorneo = 2131296915;
        public static int textoNombreTorneo = 2131296916;
        public static int textview_first = 2131296917;
        public static int textview_second = 2131296918;
        public static int tituloNoti = 2131296923;
        public static int tituloPremio = 2131296924;
        public static int tituloTorneo = 2131296925;
        public static int toolbar = 2131296927;
        public static int txtClaveSala = 2131296939;
        public static int txtCuentaGuayaquil = 2131296940;
        public static int txtCuentaPichincha = 2131296941;
        public static int txtCuentaProdubanco = 2131296942;
        public static int txtIdPokeOponente = 2131296943;
        public static int txtIdSala = 2131296944;
        public static int txtNicknameOponente = 2131296945;
        public static int txtPuntosCategoriaOponente = 2131296946;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_carrito = 2131492892;
        public static int activity_dashboard = 2131492893;
        public static int activity_loading = 2131492894;
        public static int activity_main = 2131492895;
        public static int activity_menu = 2131492896;
        public static int activity_notificaciones = 2131492897;
        public static int activity_perfil = 2131492898;
        public static int activity_premios = 2131492899;
        public static int activity_ranking = 2131492900;
        public static int activity_recuperar_password = 2131492901;
        public static int activity_redes = 2131492902;
        public static int activity_register = 2131492903;
        public static int activity_sign_up = 2131492904;
        public static int activity_terminos = 2131492905;
        public static int activity_torneos = 2131492906;
        public static int barra_superior = 2131492907;
        public static int bottom_nav = 2131492908;
        public static int content_main = 2131492909;
        public static int dialog_entrega = 2131492926;
        public static int dialog_info_torneo = 2131492927;
        public static int dialog_inscripcion = 2131492928;
        public static int dialog_premio_detalle = 2131492929;
        public static int dialog_promocion = 2131492930;
        public static int dialog_qr = 2131492931;
        public static int dialog_qr_ampliado = 2131492932;
        public static int fragment_first = 2131492933;
        public static int fragment_second = 2131492934;
        public static int item_carrito = 2131492935;
        public static int item_notificacion = 2131492936;
        public static int item_premio = 2131492937;
        public static int item_torneo = 2131492938;
        public static int spinner_dropdown_item = 2131492999;
        public static int spinner_item = 2131493000;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 2131623936;
        public static int nav_menu = 2131623937;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_graph = 2131755008;

        private navigation() {
        }
    }

    public static final class raw {
        public static int noti_sound = 2131886081;

        private raw() {
        }
    }

    public static final class string {
        public static int action_settings = 2131951643;
        public static int app_name = 2131951645;
        public static int first_fragment_label = 2131951682;
        public static int gcm_defaultSenderId = 2131951683;
        public static int google_api_key = 2131951684;
        public static int google_app_id = 2131951685;
        public static int google_crash_reporting_api_key = 2131951686;
        public static int google_storage_bucket = 2131951687;
        public static int lorem_ipsum = 2131951691;
        public static int next = 2131951794;
        public static int previous = 2131951800;
        public static int project_id = 2131951801;
        public static int second_fragment_label = 2131951806;
        public static int texto_politica = 2131951810;
        public static int texto_terminos = 2131951811;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_PoketTCGJava = 2132017272;
        public static int DialogAvatarStyle = 2132017443;
        public static int DialogTheme = 2132017444;
        public static int InputField = 2132017445;
        public static int LabelField = 2132017446;
        public static int Theme_PoketTCGJava = 2132017782;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int file_paths = 2132148226;
        public static int network_security_config = 2132148227;

        private xml() {
        }
    }
}
